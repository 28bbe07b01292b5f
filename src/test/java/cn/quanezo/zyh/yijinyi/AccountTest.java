/*
 * Robolectric tests that drive the account screens (login, registration, password reset and
 * change, email verification, the agreement and the main tab bar) through real views against the
 * stub server from AppTestBase. Each test types into fields and clicks buttons. It then waits for
 * the next started intent, a toast or a change in server state, and reads the server's user rows
 * directly to confirm what was written. The private helpers at the bottom read list rows, reach
 * the tab bar, find server users by phone and search a view tree for a text.
 */
package cn.quanezo.zyh.yijinyi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.quanezo.zyh.yijinyi.activity.EmailRenZhengActivity;
import cn.quanezo.zyh.yijinyi.activity.ForgetPasswordActivity;
import cn.quanezo.zyh.yijinyi.activity.LoginActivity;
import cn.quanezo.zyh.yijinyi.activity.MainActivity;
import cn.quanezo.zyh.yijinyi.activity.RegisterActivity;
import cn.quanezo.zyh.yijinyi.activity.RegisterXieyiActivity;
import cn.quanezo.zyh.yijinyi.activity.SecurityCenterActivity;
import cn.quanezo.zyh.yijinyi.activity.SetPasswordActivity;
import cn.quanezo.zyh.yijinyi.activity.UpdatePassword;
import cn.quanezo.zyh.yijinyi.entity.User;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.startsmake.mainnavigatetabbar.widget.MainNavigateTabBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Seed data the tests rely on: user 10001 has phone 13800138000 and password abc123, and phone
 * 13700137000 with password same123 belongs to two accounts.
 */
public class AccountTest extends AppTestBase {

    @Test
    public void loginWithPhoneAndPasswordOpensMainAsThatUser() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phoneNumber, "13800138000");
        type(login, R.id.password, "abc123");
        click(login, R.id.btn_Login);
        Intent main = next(login);
        is(main, MainActivity.class);
        assertEquals("10001", User.getUser(app).getUser_id());
        assertFalse(app.getSharedPreferences("SP_AUTO_LOGIN", 0).contains("password"));
    }

    @Test
    public void wrongPasswordStaysOnLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phoneNumber, "13800138000");
        type(login, R.id.password, "wrong");
        click(login, R.id.btn_Login);
        // settle is used instead of waitUntil because the expected outcome is that nothing
        // happens; a reply that arrives within 1.5 s and starts an activity still fails the next
        // assertion.
        settle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(MyApplication.isLogin);
    }

    @Test
    public void severalAccountsAreOfferedAndTheChosenOneLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phoneNumber, "13700137000");
        type(login, R.id.password, "same123");
        click(login, R.id.btn_Login);
        // It is not enough that some dialog exists; the wait lasts until the latest dialog is the
        // one holding the account list.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // The first row shows the phone and the second shows a name text, so a row's label is not
        // always the phone number.
        assertEquals("13700137000", row(list, 0));
        assertEquals("王五的企业账户", row(list, 1));
        // Position 1 chooses the second account, which is user 10004 on the server.
        list.performItemClick(null, 1, 1);
        is(next(login), MainActivity.class);
        assertEquals("10004", User.getUser(app).getUser_id());
        assertTrue(MyApplication.isLogin);
        // Choosing an account also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginChecksItsInputs() {
        LoginActivity login = start(LoginActivity.class);
        // The checks run in order and only the first failing one toasts; a 10-digit number passes
        // the empty check but fails the format check.
        refused(login, R.id.btn_Login, "用户名不能为空");
        type(login, R.id.phoneNumber, "1380013800");
        refused(login, R.id.btn_Login, "手机号格式不正确");
        type(login, R.id.phoneNumber, "13800138000");
        refused(login, R.id.btn_Login, "密码不能为空");
    }

    @Test
    public void registerWithTheSmsCodeCreatesTheUserWithItsInviter() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.phoneNumber, "13500135000");
        click(register, R.id.yanzhengma);
        waitUntil(() -> server.smsCode("13500135000") != null);
        type(register, R.id.code, server.smsCode("13500135000"));
        type(register, R.id.password, "pass99");
        // The referrer field holds an existing user's phone, which the server stores as the new
        // user's inviter.
        type(register, R.id.recommendNum, "13800138000");
        click(register, R.id.btn_Register);
        is(next(register), LoginActivity.class);
        // After opening login, registration finishes itself, so back does not return to the form.
        assertTrue(register.isFinishing());
        JsonObject user = byPhone("13500135000");
        assertEquals("pass99", user.get("password").getAsString());
        assertEquals("13800138000", user.get("inviter").getAsString());
    }

    @Test
    public void registerChecksItsInputs() {
        RegisterActivity register = start(RegisterActivity.class);
        refused(register, R.id.btn_Register, "手机号不能为空");
        type(register, R.id.phoneNumber, "13500135000");
        refused(register, R.id.btn_Register, "验证码不能为空");
        type(register, R.id.code, "123456");
        refused(register, R.id.btn_Register, "密码不能为空");
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
        type(forget, R.id.phoneNumber, "13800138000");
        click(forget, R.id.yanzhengma);
        waitUntil(() -> server.smsCode("13800138000") != null);
        String code = server.smsCode("13800138000");
        type(forget, R.id.code, code);
        click(forget, R.id.btn_next);
        Intent set = next(forget);
        is(set, SetPasswordActivity.class);
        assertEquals("13800138000", set.getStringExtra("phone"));
        assertEquals(code, set.getStringExtra("code"));
        // The captured intent is used so the new screen receives the phone and code extras.
        SetPasswordActivity setPassword = start(SetPasswordActivity.class, set);
        click(setPassword, R.id.icon_display);
        // Tapping the eye icon switches the field to visible-password text input.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((TextView) setPassword.findViewById(R.id.password)).getInputType());
        type(setPassword, R.id.password, "fresh1");
        click(setPassword, R.id.btn_finish);
        is(next(setPassword), LoginActivity.class);
        assertEquals("密码修改成功，请重新登录", toast());
        // The phone 13800138000 belongs to 10001, so that row must hold the new password.
        assertEquals("fresh1", user("10001").get("password").getAsString());
    }

    @Test
    public void forgottenPasswordNeedsTheRightCode() throws Exception {
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
        type(forget, R.id.phoneNumber, "13800138000");
        refused(forget, R.id.btn_next, "验证码不能为空");
        click(forget, R.id.yanzhengma);
        waitUntil(() -> server.smsCode("13800138000") != null);
        // Appending a digit makes the code wrong, so the server rejects it and no next screen
        // opens.
        type(forget, R.id.code, server.smsCode("13800138000") + "1");
        click(forget, R.id.btn_next);
        settle();
        assertNull(shadowOf(forget).getNextStartedActivity());
    }

    @Test
    public void changePasswordFromTheSecurityCentre() throws Exception {
        // loginAs stores the seed row and sets isLogin, which skips the login screen.
        loginAs("10001");
        SecurityCenterActivity centre = start(SecurityCenterActivity.class);
        click(centre, R.id.updatepwd);
        Intent intent = next(centre);
        is(intent, UpdatePassword.class);
        UpdatePassword update = start(UpdatePassword.class, intent);
        type(update, R.id.old_password, "abc123");
        type(update, R.id.new_password, "xyz789");
        type(update, R.id.confirm_password, "xyz789");
        click(update, R.id.btn_confirm);
        is(next(update), LoginActivity.class);
        assertEquals("密码修改成功，请重新登录", toast());
        assertEquals("xyz789", user("10001").get("password").getAsString());
    }

    @Test
    public void changePasswordChecksItsInputsAndTheOldPassword() throws Exception {
        loginAs("10001");
        UpdatePassword update = start(UpdatePassword.class);
        refused(update, R.id.btn_confirm, "原密码不能为空");
        type(update, R.id.old_password, "wrong1");
        refused(update, R.id.btn_confirm, "新密码不能为空");
        type(update, R.id.new_password, "xyz789");
        refused(update, R.id.btn_confirm, "确认密码不能为空");
        type(update, R.id.confirm_password, "xyz78");
        refused(update, R.id.btn_confirm, "新密码输入不一致");
        type(update, R.id.confirm_password, "xyz789");
        click(update, R.id.btn_confirm);
        waitUntil(() -> "密码修改失败".equals(toast()));
        assertNull(shadowOf(update).getNextStartedActivity());
        // A rejected change leaves the stored password as it was.
        assertEquals("abc123", user("10001").get("password").getAsString());
    }

    @Test
    public void emailIsVerifiedFromTheSecurityCentre() throws Exception {
        loginAs("10001");
        SecurityCenterActivity centre = start(SecurityCenterActivity.class);
        // Waiting for the loading dialog to close means the user-info reply has been handled, so
        // the empty address is the real value and not a not-yet-loaded one.
        waitUntil(() -> CommonUtil.loadingImgDialog.isClose());
        assertEquals("", text(centre, R.id.yxaddress));
        click(centre, R.id.yxrz);
        Intent intent = next(centre);
        is(intent, EmailRenZhengActivity.class);
        EmailRenZhengActivity email = start(EmailRenZhengActivity.class, intent);
        type(email, R.id.emailAddress, "zhang@example.com");
        click(email, R.id.btn_finish);
        waitUntil(() -> email.isFinishing());
        assertEquals("您的邮箱已完成认证", toast());
        // Verifying sets email_status to 1 in the server row.
        assertEquals("1", user("10001").get("email_status").getAsString());
        // A new instance loads the data from the server again and shows the saved address.
        SecurityCenterActivity again = start(SecurityCenterActivity.class);
        waitUntil(() -> "zhang@example.com".equals(text(again, R.id.yxaddress)));
        click(again, R.id.yxrz);
        // Once email_status is set, tapping the entry only toasts and opens nothing.
        assertEquals("邮箱认证已完成", toast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void registerAgreementShowsItsText() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        click(register, R.id.textView2);
        Intent intent = next(register);
        is(intent, RegisterXieyiActivity.class);
        RegisterXieyiActivity xieyi = start(RegisterXieyiActivity.class, intent);
        // The agreement text only needs to appear in some TextView in the window's tree; shows
        // walks the whole tree to find it.
        assertTrue(shows(xieyi.getWindow().getDecorView(), xieyi.getString(R.string.register_xieyi)));
    }

    @Test
    public void protectedTabsOpenLoginOnlyWhileLoggedOut() throws Exception {
        // Tabs 1 to 3 are protected and tab 0 is not checked. A MainActivity that redirects to
        // login finishes itself, so each round needs a fresh instance.
        for (int tab = 1; tab <= 3; tab++) {
            MainActivity main = start(MainActivity.class);
            tabBar(main).setCurrentSelectedTab(tab);
            is(next(main), LoginActivity.class);
            assertTrue(main.isFinishing());
        }
        loginAs("10001");
        MainActivity main = start(MainActivity.class);
        for (int tab = 1; tab <= 3; tab++) {
            tabBar(main).setCurrentSelectedTab(tab);
            // The wait gives any delayed redirect time to happen before asserting that none did.
            settle();
            assertNull(shadowOf(main).getNextStartedActivity());
            assertFalse(main.isFinishing());
        }
    }

    /**
     * The toast is read right after the click without waiting, so these checks must toast
     * synchronously and the toast must be the latest one; no activity may start.
     */
    private static void refused(Activity activity, int button, String message) {
        click(activity, button);
        assertEquals(message, toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static String row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row view for the given position.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_username)).getText().toString();
    }

    private static MainNavigateTabBar tabBar(MainActivity main) {
        return (MainNavigateTabBar) main.findViewById(R.id.mainTabBar);
    }

    private static JsonObject byPhone(String phone) {
        // A linear scan of the server's current users. An AssertionError names the missing phone,
        // so a registration that wrote no row fails clearly.
        for (JsonElement user : server.state().getAsJsonArray("users")) {
            if (phone.equals(user.getAsJsonObject().get("phone").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + phone);
    }

    private static boolean shows(View view, String text) {
        // Depth-first search: a TextView whose text matches exactly returns at once, and a
        // ViewGroup is searched one child at a time until some child matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
