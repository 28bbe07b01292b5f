/*
 * Fetches the user's account figures once, when the screen initialises, and writes seven returned
 * values into seven TextViews. init shows a modal dialog and posts the user id to the
 * account-detail endpoint. Both the success and the error callback dismiss the dialog. The
 * response's "results" object is read key by key, and each value goes to its own view. logic() has
 * nothing to do because all the work happens in init.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.text.TextUtils;
import android.widget.TextView;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.entity.User;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.activity.BaseActivity;
import com.cxb.library.http.HttpUtils;
import com.cxb.library.http.ResultListener;
import com.cxb.library.util.JsonUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_account_detail)
public class AccountDetailActivity extends BaseActivity {

    @ViewInject(R.id.zrhqsy)
    private TextView zrhqsy;
    @ViewInject(R.id.hqljsy)
    private TextView hqljsy;
    @ViewInject(R.id.hqye)
    private TextView hqye;
    @ViewInject(R.id.zhze)
    private TextView zhze;
    @ViewInject(R.id.kyye)
    private TextView kyye;
    @ViewInject(R.id.djze)
    private TextView djze;
    @ViewInject(R.id.dsze)
    private TextView dsze;


    @Override
    public void init() {
        // Shown before the request so the user waits, and dismissed in each callback path.
        CommonUtil.showDialog(this);
        RequestParams params = new RequestParams(InterfaceUrl.ACCOUNT_DETAIL);
        // The user id is the only parameter sent to the endpoint.
        params.addParameter("user_id", User.getUser(this).getUser_id());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    // Each field is looked up inside the "results" object, not at the top level of
                    // the response.
                    String results = JsonUtil.getKeyFindJsonStr(result, "results");
                    String collect_total = JsonUtil.getKeyFindJsonStr(results, "collect_total");
                    String account_no_use_money = JsonUtil.getKeyFindJsonStr(results, "account_no_use_money");
                    String account_use_money = JsonUtil.getKeyFindJsonStr(results, "account_use_money");
                    String yesterday_current = JsonUtil.getKeyFindJsonStr(results, "yesterday_current");
                    String account_summary = JsonUtil.getKeyFindJsonStr(results, "account_summary");
                    String current_money = JsonUtil.getKeyFindJsonStr(results, "current_money");
                    String income_current = JsonUtil.getKeyFindJsonStr(results, "income_current");
                    // Each view is updated only when its value is non-empty. TextUtils.isEmpty
                    // treats null and "" alike, so a missing key never overwrites the text the
                    // layout gave that view.
                    if (!TextUtils.isEmpty(yesterday_current)) {
                        zrhqsy.setText(yesterday_current);
                    }
                    if (!TextUtils.isEmpty(income_current)) {
                        hqljsy.setText(income_current);
                    }
                    if (!TextUtils.isEmpty(current_money)) {
                        hqye.setText(current_money);
                    }
                    if (!TextUtils.isEmpty(account_summary)) {
                        zhze.setText(account_summary);
                    }
                    if (!TextUtils.isEmpty(account_use_money)) {
                        kyye.setText(account_use_money);
                    }
                    if (!TextUtils.isEmpty(account_no_use_money)) {
                        djze.setText(account_no_use_money);
                    }
                    if (!TextUtils.isEmpty(collect_total)) {
                        dsze.setText(collect_total);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // Errors only close the dialog; no message is shown and the views keep their
                    // layout text.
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

}
