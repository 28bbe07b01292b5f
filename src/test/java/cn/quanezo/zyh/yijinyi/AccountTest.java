package cn.quanezo.zyh.yijinyi;

import android.content.Intent;

import cn.quanezo.zyh.yijinyi.activity.LoginActivity;
import cn.quanezo.zyh.yijinyi.activity.MainActivity;
import cn.quanezo.zyh.yijinyi.entity.User;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    @Test
    public void loginWithPhoneAndPasswordOpensMainAsThatUser() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phoneNumber, "13800138000");
        type(login, R.id.password, "abc123");
        click(login, R.id.btn_Login);
        Intent main = next(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("10001", User.getUser(app).getUser_id());
    }

    @Test
    public void wrongPasswordStaysOnLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phoneNumber, "13800138000");
        type(login, R.id.password, "wrong");
        click(login, R.id.btn_Login);
        settle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(MyApplication.isLogin);
    }
}
