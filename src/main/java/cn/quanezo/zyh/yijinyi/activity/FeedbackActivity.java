/*
 * Collects feedback text and an optional contact from the user. init makes the title bar's left
 * area finish the screen. logic wires the title bar's right text to read both fields and submit
 * them. commit posts the content, the phone and the stored user id to the feedback endpoint behind
 * a progress dialog; on success it shows a toast and finishes, and on error only the dialog
 * closes.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.entity.User;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.activity.BaseActivity;
import com.cxb.library.http.HttpUtils;
import com.cxb.library.http.ResultListener;
import com.cxb.library.util.ToastUtil;
import com.cxb.library.widget.EaseTitleBar;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_feedback)
public class FeedbackActivity extends BaseActivity {
	@ViewInject(R.id.content_feedback)
	EditText contentEdit;

	@ViewInject(R.id.connect_feedback)
	EditText connectEdit;

	@ViewInject(R.id.title_bar)
	EaseTitleBar titleBar;

	@Override
	public void init() {
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void logic() {
		titleBar.getRightText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = FeedbackActivity.this.contentEdit.getText()
						.toString();
				String phone = FeedbackActivity.this.connectEdit.getText()
						.toString();
				// Only the content is required, and the contact field may be empty and is sent as
				// it is. Neither value is trimmed, and TextUtils.isEmpty rejects only null or
				// zero-length text.
				if (!TextUtils.isEmpty(content)) {
					commit(content, phone);
				} else {
					ToastUtil.showShort(FeedbackActivity.this, "反馈意见不能为空");
				}
			}
		});
	}

	private void commit(String content, String phone) {
		CommonUtil.showDialog(this);
		RequestParams params = new RequestParams(InterfaceUrl.FEEDBACK);
		params.addParameter("content", content);
		params.addParameter("phone", phone);
		params.addParameter("user_id", User.getUser(this).getUser_id());
		try {
			HttpUtils.post(params, new ResultListener() {
				@Override
				public void getHttpResult(String result) {
					// The result text is not checked, so any successful response shows the success
					// toast and closes the screen.
					CommonUtil.dismissDialog();
					ToastUtil.showShort(FeedbackActivity.this, "提交成功");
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
