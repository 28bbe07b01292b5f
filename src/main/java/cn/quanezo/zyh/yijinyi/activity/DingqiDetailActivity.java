/*
 * Shows one fixed-term loan listing and lets the user invest in it. init reads the Borrow passed
 * in the intent under "Borrow" and wires the clicks. logic then posts the user id and borrow id to
 * the detail endpoint and fills the rate, amounts, range, due time, progress, repayment text and
 * balance from the "results" object. The listing status, remaining amount and balance decide
 * whether the invest and agreement areas or a hint are shown, and set isUsed, which the coupon
 * screen receives. Chosen coupons come back through onActivityResult into ids, and investmentNow
 * posts them with the amount in available, then opens a web page with the returned form content.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.entity.Borrow;
import cn.quanezo.zyh.yijinyi.entity.User;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.activity.BaseActivity;
import com.cxb.library.http.HttpUtils;
import com.cxb.library.http.ResultListener;
import com.cxb.library.util.JsonUtil;
import com.cxb.library.widget.EaseTitleBar;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_dingqi_detail)
public class DingqiDetailActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)
	private EaseTitleBar titleBar;
	@ViewInject(R.id.interest_rate)
	private TextView interestRate;
	@ViewInject(R.id.text1_value)
	private TextView total;
	@ViewInject(R.id.ketou_value)
	private TextView ketou;
	@ViewInject(R.id.investment_range)
	private TextView investmentRange;
	@ViewInject(R.id.due_time)
	private TextView dueTime;
	@ViewInject(R.id.repayment_method)
	private TextView repayment_method;
	@ViewInject(R.id.progressValue)
	private TextView progressValue;
	@ViewInject(R.id.btn_detail)
	private Button btn_detail;
	@ViewInject(R.id.youhuijuan)
	private TextView youhuijuan;
	@ViewInject(R.id.optimum)
	private TextView optimum;
	@ViewInject(R.id.available_value)
	private TextView availableValue;
	@ViewInject(R.id.investment)
	private TextView investment;
	@ViewInject(R.id.available)
	private TextView available;
	@ViewInject(R.id.investmentHint)
	private TextView investmentHint;
	@ViewInject(R.id.xieyi)
	private RelativeLayout xieyi;
	@ViewInject(R.id.touzi)
	private LinearLayout touzi;
	@ViewInject(R.id.numberProgressBar)
	 ProgressBar numberProgressBar;

	/**
	 * Request code that onActivityResult matches to recognise the coupon screen's reply.
	 */
	private static final int REQUEST_CODE_COUPON = 1000;
	private String totalCountMoney;
	private String couponSize;
	/**
	 * Coupon ids chosen on the coupon screen. Only onActivityResult assigns them, and
	 * investmentNow sends them as JSON text encoded in Base64.
	 */
	List<Integer> ids;
	private Borrow borrow;
	/**
	 * Set true only when the listing is open, has money left and the user's balance is positive;
	 * the coupon screen receives it as "isUsed".
	 */
	private boolean isUsed;

	@Override
	public void init() {
		// The title, every request and the detail click read borrow, so the intent must carry a
		// Borrow before init runs.
		borrow = (Borrow) getIntent().getSerializableExtra("Borrow");
		titleBar.setTitle(borrow.getName());
		btn_detail.setOnClickListener(this);
		youhuijuan.setOnClickListener(this);
		optimum.setOnClickListener(this);
		investment.setOnClickListener(this);
		xieyi.setOnClickListener(this);
	}

	@Override
	protected void logic() {
		requestData();
	}

	private void requestData() {
		try {
			CommonUtil.showDialog(this);
			RequestParams params = new RequestParams(InterfaceUrl.BORROWDETAIL);
			// The reply carries the listing fields and also user_money, the user's balance.
			params.addParameter("user_id", User.getUser(this).getUser_id());
			params.addParameter("borrow_id", borrow.getId());
			HttpUtils.post(params, new ResultListener() {

				@Override
				public void getHttpResult(String result) {
					try {
						CommonUtil.dismissDialog();
						// Every field below is read from the "results" object. apr, borrowAccount,
						// isDay, style, type, status and endtimes are taken as strings through
						// JsonUtil, and the amounts are taken through JSONObject.getDouble.
						String jsonStr = JsonUtil.getKeyFindJsonStr(result, "results");
						JSONObject jsonObject = new JSONObject(jsonStr);
                        String apr = JsonUtil.getKeyFindJsonStr(jsonStr,"apr");//利率
						String borrowAccount = JsonUtil.getKeyFindJsonStr(jsonStr, "borrowAccount");//金额
						// getDouble plus "" gives the decimal form, so 5000 becomes "5000.0". The
						// status checks below parse this string back with Double.valueOf.
						String borrow_remain = jsonObject.getDouble("borrow_remain") +"";//可投
						Double borrow_process = jsonObject.getDouble("borrow_process");
						String lowest_account = jsonObject.getDouble("lowest_account") + "";
						String most_account = jsonObject.getDouble("most_account") + "";
						int isDay = Integer.valueOf(JsonUtil.getKeyFindJsonStr(jsonStr, "isDay"));//1 天标
						int style = Integer.valueOf(JsonUtil.getKeyFindJsonStr(jsonStr,"style"));//还款方式
						int type = Integer.valueOf(JsonUtil.getKeyFindJsonStr(jsonStr,"type"));//101 系统的自动还款
						int status = Integer.valueOf(JsonUtil.getKeyFindJsonStr(jsonStr,"status"));
						String endtimes = JsonUtil.getKeyFindJsonStr(jsonStr,"endtimes");//到期时间
						Double user_money = jsonObject.getDouble("user_money");//个人余额

						interestRate.setText(apr +"%");  //利率
						total.setText(borrowAccount); //金额
						ketou.setText("¥ "+borrow_remain); //可投
						investmentRange.setText("¥" + lowest_account + "~ ¥" + most_account);//投资范围
						dueTime.setText(endtimes);//到期时间
						progressValue.setText("借款进度："+borrow_process + "%");//百分比 借款进度
						availableValue.setText(user_money + ""); //余额
						// The bar takes an int, so the percentage is rounded up: 37.2 becomes 38,
						// and any fraction above zero shows at least 1.
						double progress = Math.ceil(borrow_process);
						numberProgressBar.setProgress((int)progress);

						// The branches are tried in order, so a day listing wins over type 101,
						// and type 101 wins over style. For example, isDay 0, type 101 and style 2
						// show the system auto-repayment text, not the one-time text.
						if(isDay == 1 && style == 4){//天标还款
							repayment_method.setText("提前还息到期还本");
						}else if(isDay == 1 && style != 4){
							repayment_method.setText("到期全额还款");
						}else if(type == 101){
							repayment_method.setText("系统自动还款");
						}else if(style == 2){
							repayment_method.setText("一次性还款");
						}else if(style == 3){
							repayment_method.setText("每月还息到期还本");
						}else{
							repayment_method.setText("按月分期还款");
						}
						//状态为等待复审
						if (Double.valueOf(borrow_remain) <= 0 && status == 1) {
							touzi.setVisibility(View.GONE);
							xieyi.setVisibility(View.GONE);
							investmentHint.setVisibility(View.VISIBLE);
							isUsed = false;
							investmentHint.setText("对不起！该标当前状态为“等待复审”，不可进行投标。");
						} else if (status == 3 || status == 6 || status == 7) {
							touzi.setVisibility(View.GONE);
							xieyi.setVisibility(View.GONE);
							investmentHint.setVisibility(View.VISIBLE);
							isUsed = false;
							investmentHint.setText("对不起！该标当前状态为“收益中”，不可进行投标。");
							//状态为已还款
						} else if (status == 8) {
							touzi.setVisibility(View.GONE);
							xieyi.setVisibility(View.GONE);
							investmentHint.setVisibility(View.VISIBLE);
							isUsed = false;
							investmentHint.setText("对不起！该标当前状态为“已还款”，不可进行投标。");
						} else if (status == -19) {
							touzi.setVisibility(View.GONE);
							xieyi.setVisibility(View.GONE);
							investmentHint.setVisibility(View.VISIBLE);
							isUsed = false;
							investmentHint.setText("对不起！该标当前状态为“即将开始”，不可进行投标。");
							//剩余金额大于0的进入
						} else if (status == 1 && Double.valueOf(borrow_remain) > 0) {
							// An open listing still needs a positive balance. Only then are the
							// invest and agreement rows shown and isUsed set.
							if (user_money <= 0) { //如果余额不大于0
								touzi.setVisibility(View.GONE);
								xieyi.setVisibility(View.GONE);
								isUsed = false;
								investmentHint.setVisibility(View.VISIBLE);
								investmentHint.setText("您的可用余额为0,请先充值。");
							} else {
								touzi.setVisibility(View.VISIBLE);
								xieyi.setVisibility(View.VISIBLE);
								isUsed = true;
								investmentHint.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						// Parse errors are only printed, because the dialog was already dismissed
						// at the top of this callback.
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Throwable ex) {
					// On a failed request only the dialog closes, and the fields keep their layout
					// text.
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
		switch (v.getId()) {
		case R.id.optimum:
			// Copies the balance text from the detail reply into available, which is the amount
			// investmentNow sends. A balance of 1500.0 makes the investment 1500.0.
			available.setText(availableValue.getText().toString()); //给“可用”赋值
			break;
		case R.id.investment:
			investmentNow();
			break;
		case R.id.xieyi:
			intent = new Intent(this, InvestXieyiActivity.class);
			startActivity(intent);
			break;
		case R.id.youhuijuan:
			intent = new Intent(this, CouponActivity.class);
			intent.putExtra("isUsed", isUsed);
			// Started for a result so the chosen coupons come back to onActivityResult under
			// REQUEST_CODE_COUPON.
			startActivityForResult(intent, REQUEST_CODE_COUPON);
			break;
		case R.id.btn_detail:
			intent = new Intent(this, YiBaobaoDetailActivity.class);
			intent.putExtra("title", borrow.getName());
			// The listing id is passed as a string under "bundle_data".
			intent.putExtra("bundle_data", String.valueOf(borrow.getId()));
			startActivity(intent);
			break;
		}
	}

	private void investmentNow() {
		CommonUtil.showDialog(this);
		// The amount is the text in available, and in this class only the optimum click fills it.
		String investmentMoney = available.getText().toString();
		RequestParams params = new RequestParams(InterfaceUrl.TENDER);
		params.addParameter("borrow_id", borrow.getId());
		// The coupon id list becomes JSON text, for example [3,7], and is then Base64-encoded for
		// the "ids" field.
		params.addParameter("ids", Base64.encodeToString(new Gson().toJson(ids).getBytes(), Base64.DEFAULT));
		params.addParameter("account", investmentMoney);
		params.addParameter("user_id", User.getUser(this).getUser_id());
		try {
			HttpUtils.post(params, new ResultListener() {

				@Override
				public void getHttpResult(String result) {
					CommonUtil.dismissDialog();
					String results = JsonUtil.getKeyFindJsonStr(result, "results");
					// autoSubmitContent from the server's results is handed to WebViewActivity
					// together with a flag string.
					String autoSubmitContent = JsonUtil.getKeyFindJsonStr(results, "autoSubmitContent");
					Intent intent = new Intent(DingqiDetailActivity.this, WebViewActivity.class);
					intent.putExtra("flag", "投资");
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful reply to the coupon request is used. A cancelled coupon screen leaves
		// the earlier total, count and ids in place.
		if (requestCode == REQUEST_CODE_COUPON && resultCode == RESULT_OK) {
			totalCountMoney = data.getStringExtra("totalCountMoney");
			couponSize = data.getStringExtra("couponSize");
			// The label puts the returned coupon total between the two text parts, so 20 shows as
			// that sentence with 20 in it.
			youhuijuan.setText("已使用优惠券" + totalCountMoney + "元");
			ids = (List<Integer>) data.getSerializableExtra("ids");
		}
	}
}
