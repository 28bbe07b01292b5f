/*
 * Handles a withdrawal from the current account in two server round trips. First, takeOut sends
 * the typed amount to get a fee quote, and the reply's amount and fee are shown in a confirmation
 * dialog. Second, confirming that dialog calls confirmTakeOut with the echoed amount, and the
 * screen closes on success. init shows the fee hint, wires the button and loads the current
 * balance; logic is empty. showDialog rebuilds the view, cancel and confirm fields each time it
 * runs.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

@ContentView(R.layout.ac_huoqi_takeout)
public class HuoqiTakeoutActivity extends BaseActivity {
    @ViewInject(R.id.value)
    private EditText value;
    @ViewInject(R.id.hqye)
    private TextView hqye;
    @ViewInject(R.id.hint)
    private TextView hint;
    private EditText requestContent;
    private TextView cancel;
    private TextView dialogTitle;
    private TextView confirm;
    private View mView;
    private String requestContentValue="";
    @ViewInject(R.id.confirm)
    private Button confirmTakeOut;
    private String hintStr="<b style=\"color:#000;\"> 温馨提示：</b>自2016年3月1日起，每72小时之内转出不超过5万元（含）免费；超过5万的部分收取0.5%手续费，同时经过平台审核。";
    @Override
    public void init() {
        // The hint is HTML so that its leading label shows in bold.
        hint.setText(Html.fromHtml(hintStr));
        confirmTakeOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeOut();
            }
        });
        requestDataFromServer();
    }

    private void requestDataFromServer() {
        CommonUtil.showDialog(this);
        RequestParams params = new RequestParams(InterfaceUrl.HUOQIZHUANRUPAGE);
        params.addParameter("user_id", User.getUser(HuoqiTakeoutActivity.this).getUser_id());
        params.addParameter("user_id", User.getUser(HuoqiTakeoutActivity.this).getUser_id());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    String results = JsonUtil.getKeyFindJsonStr(result, "results");
                    String current_money = JsonUtil.getKeyFindJsonStr(results, "current_money");
                    // Only the current balance is shown on this screen, though the reply is read
                    // the same way as on the deposit screen.
                    hqye.setText("活期余额：" + current_money);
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

    private void takeOut() {
        // Kept final only so it can be captured; the later steps use the amount the server
        // returns.
        final String valueStr = value.getText().toString().trim();
        if(TextUtils.isEmpty(valueStr)){
            ToastUtil.showShort(this,"转出金额不能为空");
        }else{
            CommonUtil.showDialog(HuoqiTakeoutActivity.this);
            // This call only quotes the fee; no money moves until the dialog is confirmed.
            RequestParams params = new RequestParams(InterfaceUrl.TAKE_OUT_SHOUXUFEI);
            params.addParameter("account", valueStr);
            params.addParameter("user_id", User.getUser(HuoqiTakeoutActivity.this).getUser_id());
            try {
                HttpUtils.post(params, new ResultListener() {
                    @Override
                    public void getHttpResult(String result) {
                        CommonUtil.dismissDialog();
                        String results = JsonUtil.getKeyFindJsonStr(result, "results");
                        String fee = JsonUtil.getKeyFindJsonStr(results, "fee");
                        String account = JsonUtil.getKeyFindJsonStr(results, "account");
                        // The dialog shows the amount echoed back by the server, and that value,
                        // not the typed text, is what confirming sends. No amount, no dialog.
                        if (!TextUtils.isEmpty(account)) {
                            showDialog(account, fee);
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
    }

    /**
     * Builds a fresh dialog on every call from dialog_huoqi_hint, filling in the amount and fee
     * text. Cancel only closes it. Confirm sends the amount and then closes it, without waiting
     * for the reply, which is handled in confirmTakeOut.
     */
    private void showDialog(final String zcjeStr,String feeStr) {
        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        mView = inflater.inflate(R.layout.dialog_huoqi_hint, null, false);
        TextView zcje= (TextView) mView.findViewById(R.id.zcje);
        TextView fee= (TextView) mView.findViewById(R.id.fee);
        fee.setText(feeStr);
        zcje.setText(zcjeStr);
        cancel = (TextView) mView.findViewById(R.id.btn_cancel);
        confirm = (TextView) mView.findViewById(R.id.btn_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmTakeOut(zcjeStr);
                dialog.dismiss();
            }
        });
        // The title bar must be turned off before setContentView; Android does not allow window
        // features to be requested once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The transparent window background lets the inflated layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Sends the confirmed amount. When the server answers status 1 it shows a toast and closes the
     * screen; otherwise the screen stays open with a failure toast.
     */
    private void confirmTakeOut(String account) {
        // No loading dialog is shown for this request, so the callbacks only show toasts.
        RequestParams params = new RequestParams(InterfaceUrl.CONFIRM_TAKE_OUT);
        params.addParameter("account", account);
        params.addParameter("user_id", User.getUser(HuoqiTakeoutActivity.this).getUser_id());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    // Both lookups are nested, so status is read from inside results, and it is
                    // compared as the string "1". Any other value, or a missing key, counts as
                    // failure.
                    if ("1".equals(JsonUtil.getKeyFindJsonStr(JsonUtil.getKeyFindJsonStr(result, "results"), "status"))) {
                        ToastUtil.showShort(HuoqiTakeoutActivity.this,"转出成功");
                        HuoqiTakeoutActivity.this.finish();
                    } else {
                        ToastUtil.showShort(HuoqiTakeoutActivity.this,"转出失败");
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    ToastUtil.showShort(HuoqiTakeoutActivity.this,"转出失败");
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
