/*
 * Collects a phone number, SMS code, password and an optional referral number, then registers the
 * account through two POST requests. The code button sends only the phone to
 * InterfaceUrl.YANZHENGMA and starts a countdown on that button once the server answers. The
 * register button runs the three validators in order, and each one caches its trimmed input in a
 * String field. register() then reads those fields to build the REGISTER request, so validation
 * must run before the params are built. Any result opens LoginActivity and closes this screen.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.activity.BaseActivity;
import com.cxb.library.http.HttpUtils;
import com.cxb.library.http.ResultListener;
import com.cxb.library.util.TimeCount;
import com.cxb.library.util.ToastUtil;
import com.cxb.library.util.Verification;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_register)
public class RegisterActivity extends BaseActivity {
    @ViewInject(R.id.code)
    private TextView code;
    @ViewInject(R.id.phoneNumber)
    private EditText phone;
    @ViewInject(R.id.password)
    private EditText password;
    @ViewInject(R.id.btn_Register)
    private Button register;
    @ViewInject(R.id.yanzhengma)
    private TextView getCodeButton;
    @ViewInject(R.id.recommendNum)
    private EditText recommendNum;
    @ViewInject(R.id.icon_display)
    private ImageView displayPassword;
    /**
     * Records which of the two input types the password field has now; it starts true, so the
     * first tap on the eye icon reveals the text.
     */
    private boolean isPasswordHidden=true;
    /**
     * These four strings are filled by the verify* methods from trimmed input; they only hold
     * current values right after a validator has run.
     */
    private String phoneStr;
    private String passwordStr;
    private String codeStr;
    private String recommendNumStr;
    @ViewInject(R.id.textView2)
    private TextView xieyiLink;


    /**
     * Every clickable view is routed to this activity's onClick, which dispatches by view id.
     */
    @Override
    public void init() {
        register.setOnClickListener(this);
        displayPassword.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        xieyiLink.setOnClickListener(this);
    }

    @Override
    protected void logic() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.textView2:
                startActivity(new Intent(this,RegisterXieyiActivity.class));
                break;
            case R.id.yanzhengma:
                requestVerifyCode();
                break;
            case R.id.icon_display:
                // Each tap flips the flag and swaps both the icon and the input type, so the icon
                // always matches whether the text shows; CommonUtil.inputCursor_back is then
                // applied to the field after its input type changes.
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
                break;
            case R.id.btn_Register:
                register();
                break;
        }
    }
    private void requestVerifyCode() {
         // On an empty or malformed number the validator shows a toast and nothing is sent.
         if(verifyInputPhoneNum()){
             // The loading dialog opens before the request, and both callbacks close it.
             CommonUtil.showDialog(this);
             RequestParams params=new RequestParams(InterfaceUrl.YANZHENGMA);
             params.addParameter("phone",phoneStr);
             try {
                 HttpUtils.post(params, new ResultListener() {
                     @Override
                     public void getHttpResult(String result) {
                         CommonUtil.dismissDialog();
                         // The countdown starts only after a reply: 60000 ms total with a 1000 ms
                         // tick gives 60 steps on getCodeButton. After an error no countdown runs,
                         // so the user can tap again at once.
                         TimeCount.getInstance(60000,1000,getCodeButton,RegisterActivity.this).start();
                     }

                     @Override
                     public void onError(Throwable ex) {
                         CommonUtil.dismissDialog();

                     }
                 });
             } catch (Exception e) {
                 e.printStackTrace();
             }
        }
    }

    private void register() {
         // && short-circuits, so only the first failing check shows its toast; with an empty phone
         // and an empty code, only the phone message appears.
         if(verifyInputPhoneNum()&&verifyInputCodeNum()&&verifyPassword()){
             // The referral number is trimmed and sent even when empty, since it has no check.
             recommendNumStr=recommendNum.getText().toString().trim();
             RequestParams params=new RequestParams(InterfaceUrl.REGISTER);
             params.addParameter("phone",phoneStr);
             params.addParameter("password",passwordStr);
             params.addParameter("code_number",codeStr);
             params.addParameter("Invite_phone",recommendNumStr);
             try {
                 HttpUtils.post(params, new ResultListener() {
                     @Override
                     public void getHttpResult(String result) {
                         // The reply body is not read, so any answer that reaches this callback
                         // counts as a success.
                         startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
                         finish();
                     }

                     @Override
                     public void onError(Throwable ex) {
                         // On error the form stays filled, so the user can resubmit.
                         ToastUtil.showShort(RegisterActivity.this,"注册失败");
                     }
                 });
             } catch (Exception e) {
                 e.printStackTrace();
             }
         }
    }

    /**
     * Returns true only for a non-empty trimmed number that Verification.isMobile accepts;
     * phoneStr is set even when the check fails.
     */
    private boolean verifyInputPhoneNum() {
        boolean isValid=false;
        phoneStr=phone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)){
            ToastUtil.showShort(this,"手机号不能为空");
        }else if (!Verification.isMobile(phoneStr)){
            ToastUtil.showShort(this,"手机号格式不正确");
        }else {
            isValid=true;
        }
        return isValid;
    }
    /**
     * The code is only checked for being non-empty; its format is left to the server.
     */
    private boolean verifyInputCodeNum() {
        boolean isValid=false;
        codeStr=code.getText().toString().trim();
        if (TextUtils.isEmpty(codeStr)){
            ToastUtil.showShort(this,"验证码不能为空");
        }else {
            isValid=true;
        }
        return isValid;
    }
    /**
     * Because of the trim, a password of only spaces is rejected and outer spaces are never sent;
     * recommendNumStr is refreshed here as well.
     */
    private boolean verifyPassword() {
        boolean isValid=false;
        passwordStr=password.getText().toString().trim();
        recommendNumStr=recommendNum.getText().toString().trim();
        if (TextUtils.isEmpty(passwordStr)){
            ToastUtil.showShort(this,"密码不能为空");
        }else {
            isValid=true;
        }
        return isValid;
    }
}
