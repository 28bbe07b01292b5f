/*
 * Lets the user move money into the current account. init loads the current and available balances
 * and wires the confirm button. takeIn sends the typed amount and opens WebViewActivity with the
 * autoSubmitContent from the server's reply. All of the work starts from init, and logic is left
 * empty.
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

@ContentView(R.layout.ac_huoqi_takein)
public class HuoqiTakeInActivity extends BaseActivity {
    @ViewInject(R.id.hqye)
    private TextView hqye;
    @ViewInject(R.id.kyye)
    private TextView kyye;
    @ViewInject(R.id.value)
    private EditText value;
    @ViewInject(R.id.hint)
    private TextView hint;
    @ViewInject(R.id.confirm)
    private Button confirmTakeIn;
    private String hintStr="<b style=\"color:#000;\"> 温馨提示：</b>提示内容待定...";

    @Override
    public void init() {
        // Html.fromHtml turns the bold tag into styled text; the next line then sets the text to
        // empty.
        hint.setText(Html.fromHtml(hintStr));//设置提示语
        hint.setText("");
        confirmTakeIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeIn();
            }
        });
        // The balances are fetched from init because logic does nothing here.
        requestDataFromServer();
    }

    private void requestDataFromServer() {
        CommonUtil.showDialog(this);
        RequestParams params = new RequestParams(InterfaceUrl.HUOQIZHUANRUPAGE);
        params.addParameter("user_id", User.getUser(HuoqiTakeInActivity.this).getUser_id());
        params.addParameter("user_id", User.getUser(HuoqiTakeInActivity.this).getUser_id());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    String results = JsonUtil.getKeyFindJsonStr(result, "results");
                    String current_money = JsonUtil.getKeyFindJsonStr(results, "current_money");
                    String use_money = JsonUtil.getKeyFindJsonStr(results, "use_money");
                    // Values are written as returned; a missing field is added to the label
                    // unchecked.
                    hqye.setText("活期余额：" + current_money);
                    kyye.setText("可用余额：" + use_money);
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

    /**
     * Only emptiness of the trimmed text is checked here; any other text is sent to the server as
     * typed, and the server judges the amount.
     */
    private void takeIn() {
        String valueStr = value.getText().toString().trim();
        if(TextUtils.isEmpty(valueStr)){
            ToastUtil.showShort(this,"投资金额不能为空");
        }else{
            CommonUtil.showDialog(HuoqiTakeInActivity.this);
            RequestParams params = new RequestParams(InterfaceUrl.CONFIRM_TAKE_IN);
            params.addParameter("account", valueStr);
            params.addParameter("user_id", User.getUser(HuoqiTakeInActivity.this).getUser_id());
            try {
                HttpUtils.post(params, new ResultListener() {
                    @Override
                    public void getHttpResult(String result) {
                        CommonUtil.dismissDialog();
                        String results = JsonUtil.getKeyFindJsonStr(result, "results");
                        // The web view screen gets this server-built content along with a flag
                        // extra, and the payment step continues there.
                        String autoSubmitContent = JsonUtil.getKeyFindJsonStr(results, "autoSubmitContent");
                        Intent intent=new Intent(HuoqiTakeInActivity.this,WebViewActivity.class);
                        intent.putExtra("flag","充值");
                        intent.putExtra("autoSubmitContent", autoSubmitContent);
                        startActivity(intent);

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

    @Override
    protected void logic() {
    }
}
