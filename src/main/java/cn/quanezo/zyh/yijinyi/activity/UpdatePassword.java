/*
 * Lets a logged-in user change the password: the confirm button validates three fields and posts
 * the old and new password with the user id, and a separate link opens ForgetPasswordActivity.
 * Both views use this activity as click listener, so their taps arrive in onClick and are
 * dispatched by view id. A CommonUtil progress dialog is shown before the request and dismissed in
 * both callbacks. On a delivered response the user is sent to LoginActivity, and this screen is
 * finished, along with the main screen if it is registered in LibraryApplication.activityMap.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.entity.User;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.LibraryApplication;
import com.cxb.library.activity.BaseActivity;
import com.cxb.library.http.HttpUtils;
import com.cxb.library.http.ResultListener;
import com.cxb.library.util.ToastUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_update_password)
public class UpdatePassword extends BaseActivity {
    @ViewInject(R.id.old_password)
    EditText oldPassword;
    @ViewInject(R.id.new_password)
    EditText newPassword;
    @ViewInject(R.id.confirm_password)
    EditText confirmPassword;
    @ViewInject(R.id.btn_confirm)
    private Button confirmButton;
    @ViewInject(R.id.forgetPwd)//忘记密码
            TextView forgetPwd;
    /**
     * Registering this activity as the listener routes both taps to onClick, so logic has nothing
     * to set up.
     */
    @Override
    public void init() {
        confirmButton.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);
    }

    @Override
    protected void logic() {

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_confirm){//修改密码
            updatePassword();
        }else if(v.getId()==R.id.forgetPwd){//忘记密码
            startActivity(new Intent(this,ForgetPasswordActivity.class));
        }
    }
    /**
     * The checks run in order and stop at the first failure with one toast: empty old, empty new,
     * empty confirm, then mismatch. For example, new "abc" with confirm "abd" passes the empty
     * checks and fails the equality test.
     */
    private void updatePassword() {
        final String oldpwd=oldPassword.getText().toString().trim();
        String newPwd=newPassword.getText().toString().trim();
        String confirmPwd=confirmPassword.getText().toString().trim();

        if(TextUtils.isEmpty(oldpwd)){
            ToastUtil.showShort(this,"原密码不能为空");
        }else if(TextUtils.isEmpty(newPwd)){
            ToastUtil.showShort(this,"新密码不能为空");
        }else if(TextUtils.isEmpty(confirmPwd)){
            ToastUtil.showShort(this,"确认密码不能为空");
        }else if(!newPwd.equals(confirmPwd)){
            ToastUtil.showShort(this,"新密码输入不一致");
        }else{
            CommonUtil.showDialog(this);
            RequestParams params = new RequestParams(InterfaceUrl.UPDATEPASSWORD);
            params.addParameter("oldpassword", oldpwd);
            // confirmPwd equals newPwd here because of the equality check above, so sending either
            // gives the same value.
            params.addParameter("newpassword", confirmPwd);
            params.addParameter("user_id", User.getUser(this).getUser_id());
            try {
                HttpUtils.post(params, new ResultListener() {
                    @Override
                    public void getHttpResult(String data) {
                        CommonUtil.dismissDialog();
                            ToastUtil.showShort(UpdatePassword.this,"密码修改成功，请重新登录");
                            // Finishing the main screen as well as this one leaves LoginActivity
                            // as the way back into the app; the null check covers the case where
                            // no main screen was registered.
                            if (LibraryApplication.activityMap.get("MainActivity") != null) {
                                LibraryApplication.activityMap.get("MainActivity").finish();
                            }
                            startActivity(new Intent(UpdatePassword.this, LoginActivity.class));
                             finish();
                    }
                    @Override
                    public void onError(Throwable ex) {
                        // Dismissing here too keeps the dialog from staying up after a failed
                        // request.
                        CommonUtil.dismissDialog();
                        ToastUtil.showShort(UpdatePassword.this,"密码修改失败");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
