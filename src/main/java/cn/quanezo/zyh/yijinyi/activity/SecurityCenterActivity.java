/*
 * Shows the account security screen and, as soon as it opens, asks the server for this user's
 * e-mail verification state. The request is keyed by the user id from User.getUser. The reply's
 * "results" object supplies "email" and "email_status". The status is stored in isRenZheng, and a
 * tap on yxrz branches on it: "0" opens the e-mail verification screen, "1" shows a done toast,
 * and anything else shows a server-error toast. The updatepwd row opens UpdatePassword.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.entity.User;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.activity.BaseActivity;
import com.cxb.library.http.HttpUtils;
import com.cxb.library.http.ResultListener;
import com.cxb.library.util.JsonUtil;
import com.cxb.library.util.ToastUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_security_center)
public class SecurityCenterActivity extends BaseActivity {
    @ViewInject(R.id.yxrz)
    private RelativeLayout yxrz;
    @ViewInject(R.id.tgrz)
    private TextView tgrz;
    @ViewInject(R.id.updatepwd)
    private RelativeLayout updatePwd;
    @ViewInject(R.id.yxaddress)
    private TextView yxAddress;
    /**
     * Stays null until the reply arrives, or for good if the request fails; onClick handles that
     * through its else branch.
     */
    String isRenZheng;
    @Override
    public void init() {
        yxrz.setOnClickListener(this);
        updatePwd.setOnClickListener(this);
        isRenZhengEmail();
    }

    private void isRenZhengEmail() {
        CommonUtil.showDialog(this);
        RequestParams params=new RequestParams(InterfaceUrl.EMAIL_RENZHENG);
        params.addParameter("user_id", User.getUser(this).getUser_id());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    // Two-level lookup: the "results" value is extracted first, and then the
                    // e-mail fields are read from inside it.
                    String jsonData=JsonUtil.getKeyFindJsonStr(result,"results");
                    String emailStr=JsonUtil.getKeyFindJsonStr(jsonData,"email");
                    isRenZheng=JsonUtil.getKeyFindJsonStr(jsonData,"email_status");
                    // the address is only shown once the e-mail is verified
                    if (isRenZheng.equals("1")){
                        yxAddress.setText(emailStr);
                    }
                }
                @Override
                public void onError(Throwable ex) {
                    // After an error isRenZheng stays null, so a tap on yxrz shows the
                    // server-error toast.
                    CommonUtil.dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void logic() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.updatepwd){
            startActivity(new Intent(this,UpdatePassword.class));
        }else if (v.getId()==R.id.yxrz){
            // The literal comes first so a null isRenZheng is compared without being dereferenced.
            if ("0".equals(isRenZheng)){
                startActivity(new Intent(this,EmailRenZhengActivity.class));
            }else if ("1".equals(isRenZheng)){
                ToastUtil.showShort(this,"邮箱认证已完成");
            }else {
                ToastUtil.showShort(this,"服务器异常");
            }
        }
    }
}
