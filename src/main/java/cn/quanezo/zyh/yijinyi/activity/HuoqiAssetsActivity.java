/*
 * Loads and shows the user's current-account summary: the total amount, the annual rate and the
 * total income. It also sends the user to the deposit or withdraw screen. logic posts the user id
 * once, and the reply fills the three text views. onClick switches on the tapped view's id to pick
 * the next screen.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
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

@ContentView(R.layout.ac_huoqi_assets)
public class HuoqiAssetsActivity extends BaseActivity {
    @ViewInject(R.id.totalAccount)
    private TextView totalAccount;
    @ViewInject(R.id.nhsy)
    private TextView nhsy;
    @ViewInject(R.id.ljsy)
    private TextView ljsy;
    @ViewInject(R.id.takeIn)
    private TextView takeIn;
    @ViewInject(R.id.takeOut)
    private TextView takeOut;

    @Override
    public void init() {
        // Passing this works because the base activity serves as a click listener, so both buttons
        // arrive in onClick below.
        takeIn.setOnClickListener(this);
        takeOut.setOnClickListener(this);
    }

    @Override
    protected void logic() {
        // The dialog is closed on both the success and the error callback.
        CommonUtil.showDialog(HuoqiAssetsActivity.this);
        RequestParams params = new RequestParams(InterfaceUrl.HUOQIXZICHAN);
        params.addParameter("user_id", User.getUser(HuoqiAssetsActivity.this).getUser_id());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    String results = JsonUtil.getKeyFindJsonStr(result, "results");
                    String total_amount = JsonUtil.getKeyFindJsonStr(results, "total_amount");
                    String nhsyStr = JsonUtil.getKeyFindJsonStr(results, "current_apr");
                    String ljsyStr = JsonUtil.getKeyFindJsonStr(results, "total_income");
                    // Each field is written only when the reply has a value, so a missing field
                    // keeps the layout's default text. Example: current_apr "4.5" becomes "4.5%",
                    // and total_amount "100" becomes "¥100".
                    if(!TextUtils.isEmpty(total_amount)) {
                        totalAccount.setText("¥" + total_amount);
                    }
                    if(!TextUtils.isEmpty(nhsyStr)) {
                        nhsy.setText(nhsyStr + "%");
                    }
                    if(!TextUtils.isEmpty(ljsyStr)) {
                        ljsy.setText("¥" + ljsyStr);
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
    public void onClick(View v) {
        Intent intent;
        if(v.getId()==R.id.takeIn){//转入
            intent = new Intent(HuoqiAssetsActivity.this, HuoqiTakeInActivity.class);
            startActivity(intent);
        }else if(v.getId()==R.id.takeOut){//转出
            intent = new Intent(HuoqiAssetsActivity.this, HuoqiTakeoutActivity.class);
            startActivity(intent);
        }
    }
}
