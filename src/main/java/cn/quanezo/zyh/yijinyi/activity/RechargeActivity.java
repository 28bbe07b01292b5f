/*
 * Lets the signed-in user top up: opening the screen posts RECHARGEPAGE to show the user's real
 * name and renders an HTML hint, and the button validates the typed amount before posting
 * RECHARGE. A successful reply's autoSubmitContent is handed unchanged to WebViewActivity with
 * flag "充值", so the payment form itself is shown there. createDialog builds a reminder dialog
 * whose two buttons only dismiss it.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

/**
 *  充值页面
 */
@ContentView(R.layout.ac_recharge)
public class RechargeActivity extends BaseActivity {
    @ViewInject(R.id.hint)
    private TextView hint;
    @ViewInject(R.id.realName)
    private TextView realName;
    @ViewInject(R.id.rechargeValue)
    private EditText rechargeValue;
    @ViewInject(R.id.recharge)
    private Button recharge;
    /**
     * Kept as HTML and rendered with Html.fromHtml in init, so the <b> part shows bold.
     */
    private String hintStr = "<b style=\"color:#000;\"> 温馨提示：</b>本充值系统采用第三方支付公司盛付通托管系统快捷支付；单笔充值金额为：10元--50000元";


    public void init() {
        requestData();
        hint.setText(Html.fromHtml(hintStr));
    }

        /**
         * 请求数据
         */
         private void requestData(){
            try {
                CommonUtil.showDialog(this);
                RequestParams params = new RequestParams(InterfaceUrl.RECHARGEPAGE);
                params.addParameter("user_id",User.getUser(this).getUser_id());
                HttpUtils.post(params, new ResultListener() {
                    @Override
                    public void getHttpResult(String result) {
                          CommonUtil.dismissDialog();
                          // The name shown is realnameC followed by realname, both read from the
                          // results object of the reply.
                          String jsonStr = JsonUtil.getKeyFindJsonStr(result, "results");
                          String realname = JsonUtil.getKeyFindJsonStr(jsonStr, "realname");
                          String realnameC = JsonUtil.getKeyFindJsonStr(jsonStr, "realnameC");
                          realName.setText(realnameC+realname);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // On error only the loading dialog closes, and realName is left unchanged.
                        CommonUtil.dismissDialog();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
          }


    @Override
    protected void logic() {
            recharge.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  recharge();
              }
          });
    }


    /**
     * Empty input, text that is not an amount (such as ".") or an amount under 10 stops with a
     * toast. Otherwise the trimmed text is sent as account exactly as typed, such as "10.50".
     */
    private void recharge(){
          String rechargeValueStr = rechargeValue.getText().toString().trim();
          if (TextUtils.isEmpty(rechargeValueStr)){
              ToastUtil.showShort(this,"充值金额不能为空");
          }else if(!rechargeValueStr.matches("\\d+(\\.\\d*)?") || Double.valueOf(rechargeValueStr)<10){
              ToastUtil.showShort(this,"充值金额必须大于等于10元");
          }else {
              // No loading dialog is shown for this request, unlike requestData.
              RequestParams params = new RequestParams(InterfaceUrl.RECHARGE);
              params.addParameter("account",rechargeValueStr);
              params.addParameter("user_id",User.getUser(this).getUser_id());
              try {
                  HttpUtils.post(params, new ResultListener() {
                      @Override
                      public void getHttpResult(String result) {
                          String jsonStr = JsonUtil.getKeyFindJsonStr(result, "results");
                          // autoSubmitContent is read from results and passed on without checks;
                          // WebViewActivity receives it together with the flag below.
                          String autoSubmitContent = JsonUtil.getKeyFindJsonStr(jsonStr, "autoSubmitContent");
                          Intent intent=new Intent(RechargeActivity.this,WebViewActivity.class);
                          intent.putExtra("flag","充值");
                          intent.putExtra("autoSubmitContent",autoSubmitContent);
                          startActivity(intent);
                      }

                      @Override
                      public void onError(Throwable ex) {
                          // Any request failure gives the same toast and the screen stays open, so
                          // the button can be pressed again.
                          ToastUtil.showShort(RechargeActivity.this,"充值失败");
                      }
                  });
              } catch (Exception e) {
                  e.printStackTrace();
              }

          }
    }

    /**
     * Both buttons only dismiss; the dialog is returned unshown, so the caller decides when to
     * show it.
     */
    public AlertDialog createDialog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("温馨提示").setMessage("请先到安全中心进行托管认证！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
        }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        }
        });
        return alert.create();
    }
}
