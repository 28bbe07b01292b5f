/*
 * Collects a real name and an ID card number, checks that both are non-empty, and posts them with
 * the stored user id to the authentication endpoint. The server's results.autoSubmitContent is
 * passed to WebViewActivity under the extra key autoSubmitContent, with the title flag, so the
 * next step runs inside that web view. Validation failures and request errors are reported with
 * short toasts, and nothing on this screen changes after a response.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.entity.User;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.activity.BaseActivity;
import com.cxb.library.http.HttpUtils;
import com.cxb.library.http.ResultListener;
import com.cxb.library.util.JsonUtil;
import com.cxb.library.util.ToastUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_tuoguan_renzheng)
public class TuoGuanRenZhengActivity extends BaseActivity {
    @ViewInject(R.id.realName)
    private EditText realName;
    @ViewInject(R.id.cardID)
    private EditText cardID;
    @ViewInject(R.id.username)
    private TextView username;
    @ViewInject(R.id.hint)
    private TextView hint;
    @ViewInject(R.id.submit)
    private Button submit;

    /**
     * This is markup, not plain text: init passes it through Html.fromHtml so the <b> part shows
     * bold instead of as literal tags.
     */
    private String hintStr = "<b style=\"color:#000;\"> 温馨提示：</b> 请认真填写以下内容，一旦通过实名认证将不可进行修改。";

    @Override
    public void init() {
        hint.setText(Html.fromHtml(hintStr));
    }

    /**
     * Only wires the submit button; each tap reruns the full validation and, if it passes, posts
     * again.
     */
    @Override
    protected void logic() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit(){
        // Both inputs are trimmed, so text made only of spaces counts as empty in the checks
        // below.
        String realNameStr = realName.getText().toString().trim();
        String cardIDStr = cardID.getText().toString().trim();
        if(TextUtils.isEmpty(realNameStr)){
            ToastUtil.showShort(this,"真实姓名不能为空");
        }else if(TextUtils.isEmpty(cardIDStr)){
            ToastUtil.showShort(this,"身份证号不能为空");
        }else{
            RequestParams params = new RequestParams(InterfaceUrl.AUTHENTICATION);
            params.addParameter("user_id", User.getUser(this).getUser_id());
            params.addParameter("card_id",cardIDStr);
            params.addParameter("realname",realNameStr);
            try {
                HttpUtils.post(params, new ResultListener() {
                    @Override
                    public void getHttpResult(String data) {
                        // Two-level lookup: first the results object, then autoSubmitContent
                        // inside it; the string is passed on unchanged for WebViewActivity to load
                        // as HTML.
                        String resp = JsonUtil.getKeyFindJsonStr(data,
                                "results");
                        String autoSubmitContent = JsonUtil.getKeyFindJsonStr(resp,
                                "autoSubmitContent");
                        Intent intent = new Intent(TuoGuanRenZhengActivity.this, WebViewActivity.class);
                        // WebViewActivity uses flag as its title and loads the page only when both
                        // extras are non-empty.
                        intent.putExtra("flag","托管认证");
                        intent.putExtra("autoSubmitContent",autoSubmitContent);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        ToastUtil.showShort(TuoGuanRenZhengActivity.this,"出错了");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
