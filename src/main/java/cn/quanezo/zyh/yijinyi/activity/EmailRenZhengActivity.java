/*
 * Submits an email address for the stored user. A tap on the finish button trims the field into
 * emailaddressStr, and submitData either rejects an empty value with a toast or posts the user id
 * and address to the email endpoint behind a progress dialog. Any successful callback shows a
 * completion toast and closes the screen, while an error only closes the dialog.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.entity.User;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.activity.BaseActivity;
import com.cxb.library.http.HttpUtils;
import com.cxb.library.http.ResultListener;
import com.cxb.library.util.ToastUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_email_renzheng)
public class EmailRenZhengActivity extends BaseActivity {
	@ViewInject(R.id.emailAddress)
	private EditText emailAddress;
	@ViewInject(R.id.btn_finish)
	Button btnFinish;
	
	/**
	 * Set on each click just before submitData runs, and submitData reads only this copy.
	 */
	String emailaddressStr;
	@Override
	public void init() {
		btnFinish.setOnClickListener(this);
	}
	@Override
	protected void logic() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			emailaddressStr = emailAddress.getText().toString().trim();
			submitData();
            break;

		}
	}

	private void submitData(){
		// The text is trimmed first, so an address of only spaces also counts as empty.
		if(TextUtils.isEmpty(emailaddressStr)){
			ToastUtil.showShort(this, "邮箱地址不能为空");
		}else{
			CommonUtil.showDialog(this);
			RequestParams params = new RequestParams(InterfaceUrl.EMAIL_SUBMIT);
			params.addParameter("user_id",User.getUser(this).getUser_id());
			params.addParameter("email", emailaddressStr);
			try {
				HttpUtils.post(params,new ResultListener() {
					
					@Override
					public void getHttpResult(String result) {
						// The reply body is never read, so any successful response counts as done.
						CommonUtil.dismissDialog();
						ToastUtil.showShort(EmailRenZhengActivity.this, "您的邮箱已完成认证");
						finish();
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

}
