/*
 * Shows the user's 活期宝 figures and leads to its detail, transfer-in and transfer-out screens.
 * getHuoqiInfo fetches the figures on start and again when the elastic scroll reports a distance
 * below -300, and a distance above 300 opens the detail screen. It keeps the parsed strings in
 * fields and writes each one to its view only when the string is non-empty. Both buttons first ask
 * the server whether the user has a 托管 account number, and only then open the transfer screen
 * chosen by the flag passed along.
 */
package cn.quanezo.zyh.yijinyi.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.activity.HuoqiDetailActivity;
import cn.quanezo.zyh.yijinyi.activity.HuoqiTakeInActivity;
import cn.quanezo.zyh.yijinyi.activity.HuoqiTakeoutActivity;
import cn.quanezo.zyh.yijinyi.entity.User;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.fragment.BaseFragment;
import com.cxb.library.http.HttpUtils;
import com.cxb.library.http.ResultListener;
import com.cxb.library.util.ElasticScrollView;
import com.cxb.library.util.JsonUtil;
import com.cxb.library.util.ToastUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 活期宝页面
 */
@ContentView(R.layout.fg_huoqibao)
public class HuoqiBaoFragment extends BaseFragment implements ElasticScrollView.OnElasticScrollViewListener {
    @ViewInject(R.id.elasticScrollView)
    private ElasticScrollView elasticScrollView;
    @ViewInject(R.id.zrsy)
    private TextView zrsy;
    @ViewInject(R.id.ljsy)
    private TextView ljsy;
    @ViewInject(R.id.wfsy)
    private TextView wfsy;
    @ViewInject(R.id.nhsy)
    private TextView nhsy;

    @ViewInject(R.id.btn_takein)
    private Button takeIn;
    @ViewInject(R.id.btn_takeout)
    private Button takeout;

    /**
     * Strings from the latest detail reply, overwritten on each fetch.
     */
    private String currentDetail_url;
    private String accumulatedIncome;
    private String millionCopiesIncome;
    private String nhsyStr;
    private String yesterdayIncome;

    @Override
    public void init() {
        // The scroll view reports the drag distance to slidingdistance.
        elasticScrollView.setOnElasticScrollViewListener(this);
        takeout.setOnClickListener(this);
        takeIn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("huoqibao","onresume");
    }

    @Override
    protected void logic() {
        // Runs the first fetch, and slidingdistance can run it again.
        getHuoqiInfo();
    }

    // 请求活期宝的数据
    private void getHuoqiInfo() {
        CommonUtil.showDialog(getActivity());
        RequestParams params = new RequestParams(InterfaceUrl.HUOQI_DETAIL);
        // The user id from the saved user picks whose figures come back.
        params.addParameter("user_id", User.getUser(getActivity()).getUser_id());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    String json = JsonUtil.getKeyFindJsonStr(result, "results");
                    yesterdayIncome = JsonUtil.getKeyFindJsonStr(json, "yesterdayIncome");
                    currentDetail_url = JsonUtil.getKeyFindJsonStr(json, "currentDetail_url");
                    accumulatedIncome = JsonUtil.getKeyFindJsonStr(json, "accumulatedIncome");
                    millionCopiesIncome = JsonUtil.getKeyFindJsonStr(json, "millionCopiesIncome");
                    nhsyStr = JsonUtil.getKeyFindJsonStr(json, "current_apr");

                    // An empty or missing value leaves the previous text in place, so a partial
                    // reply does not blank figures already on screen.
                    if (!TextUtils.isEmpty(yesterdayIncome)) {
                        zrsy.setText(yesterdayIncome);
                    }
                    if (!TextUtils.isEmpty(accumulatedIncome)) {
                        ljsy.setText(accumulatedIncome);
                    }
                    if (!TextUtils.isEmpty(millionCopiesIncome)) {
                        wfsy.setText(millionCopiesIncome);
                    }
                    if (!TextUtils.isEmpty(nhsyStr)) {
                        // A percent sign is appended, so a value of 4.5 shows as 4.5%.
                        nhsy.setText(nhsyStr + "%");
                    }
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

    @Override
    public void slidingdistance(int y) {
        // The threshold is 300 in each direction: a distance of 350 opens the detail screen, -350
        // reloads the figures, and any value in between does nothing. The two checks cannot both
        // hold.
        if (y > 300) {
            startActivity(new Intent(getActivity(), HuoqiDetailActivity.class));
        }
        if (y < -300) {
            getHuoqiInfo();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_takein) {
            // Transfer in passes false and transfer out passes true, and the screen is chosen only
            // after the account check.
            isAuthentication(false);
        } else if (v.getId() == R.id.btn_takeout) {
            isAuthentication(true);
        }
    }

    /**
     * Checks the account state again on every tap; isTakeout is final so the callback can read it.
     */
    private void isAuthentication(final boolean isTakeout) {
        try {
            RequestParams params = new RequestParams(InterfaceUrl.ISAUTHENTICATION);
            params.addParameter("user_id", User.getUser(getActivity()).getUser_id());
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    String data = JsonUtil.getKeyFindJsonStr(result, "results");
                    // 是否已开通托管
                    String ts_account_no = JsonUtil.getKeyFindJsonStr(data, "ts_account_no");
                    // An empty account number means no 托管 account is open, so the toast is shown
                    // and no screen opens.
                    if (ts_account_no.equals("")) {
                        ToastUtil.showShort(getActivity(), "您还未开通托管");
                        return;
                    }
                    if (isTakeout){
                        // 转出页面
                        Intent intent = new Intent(getActivity(), HuoqiTakeoutActivity.class);
                        startActivity(intent);
                    }else {
                        // 转入页面
                        Intent intent = new Intent(getActivity(), HuoqiTakeInActivity.class);
                        startActivity(intent);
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
