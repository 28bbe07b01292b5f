/*
 * Final step of a password reset: takes a new password and submits it with the phone and SMS code
 * that arrive as extras on the launching Intent. After a non-empty check, the three values are
 * posted to InterfaceUrl.RETRIEVE_PASSWORD. A reply shows a toast, opens LoginActivity and closes
 * this screen. The eye icon switches the field between masked and visible text in the same way as
 * the register screen.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.activity.BaseActivity;
import com.cxb.library.http.HttpUtils;
import com.cxb.library.http.ResultListener;
import com.cxb.library.util.ToastUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_setpassword)
public class SetPasswordActivity extends BaseActivity {
    @ViewInject(R.id.password)
    private EditText password;
    @ViewInject(R.id.icon_display)
    private ImageView displayPassword;
    @ViewInject(R.id.btn_finish)
    private Button finishButton;
    /**
     * Starts true, so the first tap on the eye reveals the password.
     */
    private boolean isPasswordHidden=true;
    private String passwordStr;
    @Override
    public void init() {
        finishButton.setOnClickListener(this);
        displayPassword.setOnClickListener(this);
    }

    @Override
    protected void logic() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btn_finish){
            // The validator fills passwordStr, which the params read three lines below, so it must
            // run first.
            if (verifyPassword()){
                RequestParams params=new RequestParams(InterfaceUrl.RETRIEVE_PASSWORD);
                // The server checks the SMS code for this phone together with the new password.
                params.addParameter("phone",getIntent().getStringExtra("phone"));
                // Both extras are read straight from the Intent on every tap, so the launcher must
                // put them under the keys "phone" and "code".
                params.addParameter("code",getIntent().getStringExtra("code"));
                params.addParameter("password",passwordStr);
                try {
                    HttpUtils.post(params, new ResultListener() {
                        @Override
                        public void getHttpResult(String result) {
                            ToastUtil.showShort(SetPasswordActivity.this,"密码修改成功，请重新登录");
                            startActivity(new Intent(SetPasswordActivity.this, LoginActivity.class));
                            finish();
                        }

                        // Failures show nothing and leave the screen open, so the user can tap
                        // finish again.
                        @Override
                        public void onError(Throwable ex) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (v.getId()==R.id.icon_display){
            // Flips the flag, then swaps both the icon and the input type together so they stay in
            // step.
            if (isPasswordHidden){
                isPasswordHidden=false;
                displayPassword.setImageDrawable(getResources().getDrawable(R.mipmap.login_look));
                password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                CommonUtil.inputCursor_back(password);
            }else {
                isPasswordHidden=true;
                displayPassword.setImageDrawable(getResources().getDrawable(R.mipmap.login_closeyoureyes));
                password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                CommonUtil.inputCursor_back(password);
            }
        }
    }
    /**
     * Trims before the empty check, so a password of only spaces is rejected and outer spaces are
     * stripped from what gets sent.
     */
    private boolean verifyPassword() {
        boolean isValid=false;
        passwordStr=password.getText().toString().trim();
        if (TextUtils.isEmpty(passwordStr)){
            ToastUtil.showShort(this,"密码不能为空");
        }else {
            isValid=true;
        }
        return isValid;
    }
}
