/*
 * Shows the user's account figures and lets them request a withdrawal. init fetches the balances
 * from the cash-detail endpoint and fills four text views, each with a server-supplied label
 * followed by its value. The withdraw button checks the amount locally and posts it with the user
 * id. As on the authentication screen, results.autoSubmitContent is then forwarded to
 * WebViewActivity, here with the title 提现, so the process continues in a web page.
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

@ContentView(R.layout.ac_withdrawal)
public class WithdrawalActivity extends BaseActivity {
    @ViewInject(R.id.available)
    private TextView available;
    @ViewInject(R.id.totalAccount)
    private TextView totalAccount;
    @ViewInject(R.id.frozen)
    private TextView frozen;
    @ViewInject(R.id.withdrawalValue)
    private EditText withdrawalValue;
    @ViewInject(R.id.withdrawal)
    private Button withdrawal;
    @ViewInject(R.id.realName)
    private TextView realName;
    @ViewInject(R.id.hint)
    private TextView hint;
    /**
     * Markup rendered by Html.fromHtml in init: each <br> becomes a line break and the <b> prefix
     * is shown bold.
     */
    private String hintStr = "<b style=\"color:#000;\"> 温馨提示：</b><br>" +
            "1、每笔提现手续费2元。<br>" +
            "2、单笔提现金额为100元至5万元、每日累计提现无限额。<br>" +
            "3、提现到账时间：24小时内到账，实际到账时间根据收款银行、地区以及日期（工作日、法定节假日）的不同，到账时间会有所差异，一般到账时间不超过24小时。对转账时间如有疑问，可直接联系在线客服，必要时索取网银转账截图。";

    @Override
    public void init() {
        requestData();
        hint.setText(Html.fromHtml(hintStr));
    }

    @Override
    protected void logic() {
        withdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw();
            }
        });
    }


    /**
     * Shows a progress dialog and posts the user id; both callbacks close the dialog. On error the
     * four text views keep whatever text the layout gave them.
     */
    private void requestData() {
        try {
            CommonUtil.showDialog(this);
            RequestParams params = new RequestParams(InterfaceUrl.CASHDETAIL);
            params.addParameter("user_id", User.getUser(this).getUser_id());
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    // Each display field is built from a pair read from results: the key ending in
                    // C holds the label and the plain key holds the value. For example, totalC "A"
                    // and total "300.00" display as "A300.00".
                    String results = JsonUtil.getKeyFindJsonStr(result, "results");
                    String realname = JsonUtil.getKeyFindJsonStr(results, "realname");
                    String realnameC = JsonUtil.getKeyFindJsonStr(results, "realnameC");
                    String no_user_money = JsonUtil.getKeyFindJsonStr(results, "no_user_money");
                    String no_user_moneyC = JsonUtil.getKeyFindJsonStr(results, "no_user_moneyC");
                    String user_money = JsonUtil.getKeyFindJsonStr(results, "user_money");
                    String user_moneyC = JsonUtil.getKeyFindJsonStr(results, "user_moneyC");
                    String total = JsonUtil.getKeyFindJsonStr(results, "total");
                    String totalC = JsonUtil.getKeyFindJsonStr(results, "totalC");
                    totalAccount.setText(totalC + total);
                    available.setText(user_moneyC + user_money);
                    frozen.setText(no_user_moneyC + no_user_money);
                    realName.setText(realnameC + realname);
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
     * 提现
     */
    private void withdraw() {
        // The input is trimmed, so spaces alone count as empty.
        String withdrawalValueStr = withdrawalValue.getText().toString().trim();
        if (TextUtils.isEmpty(withdrawalValueStr)) {
            ToastUtil.showShort(this, "提现金额不能为空");
        } else if (!withdrawalValueStr.matches("\\d+(\\.\\d*)?") || Double.valueOf(withdrawalValueStr) < 100) {
            ToastUtil.showShort(this, "提现金额必须大于等于100元");
        } else {
            RequestParams params = new RequestParams(InterfaceUrl.WITHDRAWAL);
            // The trimmed string is sent exactly as entered: "150." stays "150.", not the parsed
            // double.
            params.addParameter("account", withdrawalValueStr);
            params.addParameter("user_id", User.getUser(this).getUser_id());
            try {
                HttpUtils.post(params, new ResultListener() {
                    @Override
                    public void getHttpResult(String data) {
                        // Same two-level lookup as the authentication screen: results, then
                        // autoSubmitContent, passed unchanged for WebViewActivity to load as HTML.
                        String resp = JsonUtil.getKeyFindJsonStr(data,
                                "results");
                        String autoSubmitContent = JsonUtil.getKeyFindJsonStr(resp,
                                "autoSubmitContent");
                        Intent intent = new Intent(WithdrawalActivity.this, WebViewActivity.class);
                        intent.putExtra("flag","提现");
                        intent.putExtra("autoSubmitContent",autoSubmitContent);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        ToastUtil.showShort(WithdrawalActivity.this, "提现失败");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
