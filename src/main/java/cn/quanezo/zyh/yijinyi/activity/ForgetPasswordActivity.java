/*
 * First step of resetting a password by phone. The code button checks the phone and posts it to
 * the code endpoint, then starts a timer on that button once the request succeeds. The next button
 * checks both the phone and the code and posts them to ISREGISTER. Only a reply whose
 * results.status is "1" opens SetPasswordActivity with both values. The two check methods also
 * store the trimmed inputs in phoneStr and codeStr, and the requests then send these.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.activity.BaseActivity;
import com.cxb.library.http.HttpUtils;
import com.cxb.library.http.ResultListener;
import com.cxb.library.util.JsonUtil;
import com.cxb.library.util.TimeCount;
import com.cxb.library.util.ToastUtil;
import com.cxb.library.util.Verification;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_forget_password)
public class ForgetPasswordActivity extends BaseActivity {
	@ViewInject(R.id.phoneNumber)
	private EditText phone;
	@ViewInject(R.id.yanzhengma)
	private TextView getCodeButton;
	@ViewInject(R.id.code)
	private EditText code;
	@ViewInject(R.id.btn_next)
	private Button next;
	private String phoneStr;
	private String codeStr;

	@Override
	public void init() {
		next.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}

	@Override
	protected void logic() {

	}

	/**
	 * Returns true only for a non-empty value that Verification.isMobile accepts, and each failure
	 * shows its own toast. phoneStr is refreshed even when the check fails.
	 */
	private boolean verifyInputPhoneNum() {
		boolean result = false;
		phoneStr = phone.getText().toString().trim();
		if (TextUtils.isEmpty(phoneStr)) {
			ToastUtil.showShort(this, "用户名不能为空");
		} else if (!Verification.isMobile(phoneStr)) {
			ToastUtil.showShort(this, "手机号格式不正确");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Returns false with a toast when the code is empty, and refreshes codeStr on every call.
	 */
	private boolean verifyInputCodeNum() {
		boolean result = true;
		codeStr = code.getText().toString().trim();
		if (TextUtils.isEmpty(codeStr)) {
			ToastUtil.showShort(this, "验证码不能为空");
			result = false;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yanzhengma:
			requestVerifyCode();
			break;
		case R.id.btn_next:
			next();
			break;
		}
	}

	private void requestVerifyCode() {
		if (verifyInputPhoneNum()) {
			CommonUtil.showDialog(this);
			RequestParams params = new RequestParams(InterfaceUrl.YANZHENGMA2);
			params.addParameter("phone", phoneStr);

			try {
				HttpUtils.post(params, new ResultListener() {

					@Override
					public void getHttpResult(String result) {
						CommonUtil.dismissDialog();
						// Starts TimeCount bound to getCodeButton with a total of 60 000 ms and a
						// step of 1 000 ms, which gives 60 steps.
						TimeCount.getInstance(60 * 1000L, 1000L, getCodeButton, ForgetPasswordActivity.this).start();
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

	private void next() {
		// The && stops at the first failed check, so with a bad phone the code is not checked and
		// only one toast appears.
		if (verifyInputPhoneNum() && verifyInputCodeNum()) {
			// Unlike requestVerifyCode, this request shows no progress dialog.
			RequestParams params = new RequestParams(InterfaceUrl.ISREGISTER);
			params.addParameter("phone", phoneStr);
			params.addParameter("code", codeStr);
			try {
				HttpUtils.post(params, new ResultListener() {
					
					@Override
					public void getHttpResult(String result) {
						// The server checks the code for this phone; only status 1 goes on.
						if ("1".equals(JsonUtil.getKeyFindJsonStr(JsonUtil.getKeyFindJsonStr(result, "results"), "status"))) {
							startActivity(new Intent(ForgetPasswordActivity.this,SetPasswordActivity.class).putExtra("phone", phoneStr).putExtra("code", codeStr));
						}
					}
					
					@Override
					public void onError(Throwable ex) {

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
