/*
 * Binds the same layout as UpdatePassword and injects four of its views as TextView, which fits
 * because EditText extends TextView. Its init and logic are empty, so no handler is attached and
 * no request is made.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.widget.TextView;

import cn.quanezo.zyh.yijinyi.R;

import com.cxb.library.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_update_password)
public class UpdatePwd extends BaseActivity{

    @ViewInject(R.id.old_password)
    private TextView oldPassword;
    @ViewInject(R.id.new_password)
    private TextView newPassword;
    @ViewInject(R.id.confirm_password)
    private TextView confirmPassword;
    @ViewInject(R.id.forgetPwd)
    private TextView forgetPwd;

    @Override
    public void init() {

    }

    @Override
    protected void logic() {

    }

}
