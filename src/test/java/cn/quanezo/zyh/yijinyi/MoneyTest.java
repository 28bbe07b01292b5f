/*
 * Robolectric tests of the money screens, each logged in as a seed user and run against the stub
 * server: the current-deposit and person tabs, transfers in and out, escrow authentication,
 * recharge and withdrawal. Every payment action ends in WebViewActivity loading the HTML form
 * passed in the autoSubmitContent extra, and form() checks that the WebView loaded exactly that
 * HTML. Server tables (users, current_out, recharges, cashes) are read back to confirm writes.
 * Refusals are checked through their toasts and the absence of a started activity.
 */
package cn.quanezo.zyh.yijinyi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.quanezo.zyh.yijinyi.activity.HuoqiAssetsActivity;
import cn.quanezo.zyh.yijinyi.activity.HuoqiTakeInActivity;
import cn.quanezo.zyh.yijinyi.activity.HuoqiTakeoutActivity;
import cn.quanezo.zyh.yijinyi.activity.MainActivity;
import cn.quanezo.zyh.yijinyi.activity.RechargeActivity;
import cn.quanezo.zyh.yijinyi.activity.TuoGuanRenZhengActivity;
import cn.quanezo.zyh.yijinyi.activity.WebViewActivity;
import cn.quanezo.zyh.yijinyi.activity.WithdrawalActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.startsmake.mainnavigatetabbar.widget.MainNavigateTabBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoneyTest extends AppTestBase {
    /**
     * Fragment tags indexed by tab position; index i must match the tag MainActivity gives tab i,
     * or findFragmentByTag returns null.
     */
    private static final String[] TABS = {"首页", "活期宝", "定期宝", "我的"};
    /**
     * Set by tab() so a test can read the intents that the current MainActivity starts.
     */
    private MainActivity main;

    /** Opens MainActivity as the user on a tab and returns that tab fragment's view. */
    private View tab(String userId, int index) {
        loginAs(userId);
        main = start(MainActivity.class);
        ((MainNavigateTabBar) main.findViewById(R.id.mainTabBar)).setCurrentSelectedTab(index);
        // Idling the looper lets the tab switch's fragment transaction run before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(TABS[index]).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent tap(Activity from, View button) throws Exception {
        button.performClick();
        // Clicks, then waits until the activity has started something, and returns that intent.
        return next(from);
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        // The intent's target is checked before the screen is started from it.
        return start(type, is(intent, type));
    }

    private static void refused(View button, String message) throws Exception {
        // Clearing toasts first stops an earlier toast with the same text from satisfying the
        // wait. This version waits because some refusals come only after a server reply, such as
        // the escrow check.
        ShadowToast.reset();
        button.performClick();
        waitUntil(() -> message.equals(toast()));
    }

    /** Opens the payment page the intent names, checks its WebView got the form, and returns the form. */
    private static String form(Intent intent) {
        String html = intent.getStringExtra("autoSubmitContent");
        WebView web = (WebView) open(intent, WebViewActivity.class).findViewById(R.id.webView);
        // The form must reach the WebView unchanged, so it is compared as a whole with the extra.
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
        return html;
    }

    private static JsonObject last(String table) {
        JsonArray rows = server.state().getAsJsonArray(table);
        // The last row is the most recent write; an empty table makes the index -1 and the lookup
        // fails.
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    @Test
    public void currentDepositShowsServerIncomesAndOpensTransfersWithEscrow() throws Exception {
        final View v = tab("10001", 1);
        waitUntil(() -> "4.50%".equals(text(v, R.id.nhsy)));
        assertEquals("1.23", text(v, R.id.zrsy));
        assertEquals("45.60", text(v, R.id.ljsy));
        assertEquals("1.2329", text(v, R.id.wfsy));
        is(tap(main, v.findViewById(R.id.btn_takein)), HuoqiTakeInActivity.class);
        is(tap(main, v.findViewById(R.id.btn_takeout)), HuoqiTakeoutActivity.class);
    }

    @Test
    public void escrowGateOpensNothingWithoutEscrowAndAuthenticationOnlyWithout() throws Exception {
        View huoqi = tab("10002", 1);
        refused(huoqi.findViewById(R.id.btn_takein), "您还未开通托管");
        refused(huoqi.findViewById(R.id.btn_takeout), "您还未开通托管");
        refused(tab("10001", 3).findViewById(R.id.view_one), "您已开通托管认证");
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void transferInShowsBalancesAndLoadsPaymentForm() throws Exception {
        loginAs("10001");
        final HuoqiTakeInActivity in = start(HuoqiTakeInActivity.class);
        // Balances are shown with two decimals after a label, so 5000 appears as 可用余额：5000.00.
        waitUntil(() -> "可用余额：5000.00".equals(text(in, R.id.kyye)));
        assertEquals("活期余额：60000.00", text(in, R.id.hqye));
        type(in, R.id.value, "1000");
        click(in, R.id.confirm);
        String html = form(next(in));
        // The amount typed as 1000 appears in the form as 1000.00.
        assertTrue(html.contains("转入活期宝") && html.contains("1000.00"));
    }

    @Test
    public void transferOutQuotesServerFeeThenMovesMoney() throws Exception {
        loginAs("10001");
        final HuoqiTakeoutActivity out = start(HuoqiTakeoutActivity.class);
        waitUntil(() -> "活期余额：60000.00".equals(text(out, R.id.hqye)));
        type(out, R.id.value, "60000");
        click(out, R.id.confirm);
        // The wait lasts until the latest dialog is the quote dialog holding the fee view.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.fee) != null);
        Dialog quote = ShadowDialog.getLatestDialog();
        View content = quote.getWindow().getDecorView();
        assertEquals("50.00", text(content, R.id.fee));
        assertEquals("60000.00", text(content, R.id.zcje));
        // Showing the quote has not changed the balance yet.
        assertEquals(60000, user("10001").get("current_money").getAsDouble(), 0);
        quote.findViewById(R.id.btn_confirm).performClick();
        waitUntil(out::isFinishing);
        assertEquals("转出成功", toast());
        JsonObject u = user("10001");
        assertEquals(0, u.get("current_money").getAsDouble(), 0);
        assertEquals(64950, u.get("use_money").getAsDouble(), 0.001);
        assertEquals(50, last("current_out").get("fee").getAsDouble(), 0.001);
    }

    @Test
    public void transferOutThatTheServerRefusesSaysSoAndStays() throws Exception {
        loginAs("10001");
        final HuoqiTakeoutActivity out = start(HuoqiTakeoutActivity.class);
        type(out, R.id.value, "60000");
        click(out, R.id.confirm);
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.fee) != null);
        get("app/invest/outcurrent.html?user_id=10001&account=1000");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> "转出失败".equals(toast()));
        assertFalse(out.isFinishing());
        assertEquals(59000, user("10001").get("current_money").getAsDouble(), 0);
    }

    @Test
    public void currentAssetsShowServerFiguresAndOpenTransfers() throws Exception {
        View person = tab("10001", 3);
        // view_six on the person tab opens the current-deposit assets screen.
        final HuoqiAssetsActivity a = open(tap(main, person.findViewById(R.id.view_six)), HuoqiAssetsActivity.class);
        // Asset figures are prefixed with ¥ and have no space after it, unlike the person tab.
        waitUntil(() -> "¥60000.00".equals(text(a, R.id.totalAccount)));
        assertEquals("4.50%", text(a, R.id.nhsy));
        assertEquals("¥45.60", text(a, R.id.ljsy));
        is(tap(a, a.findViewById(R.id.takeIn)), HuoqiTakeInActivity.class);
        is(tap(a, a.findViewById(R.id.takeOut)), HuoqiTakeoutActivity.class);
    }

    @Test
    public void personTabShowsServerBalances() throws Exception {
        final View v = tab("10001", 3);
        // The person tab shows ¥ followed by a space and two decimals; total 75397.26 and profit
        // 10197.26 are taken as the server sends them.
        waitUntil(() -> "¥ 5000.00".equals(text(v, R.id.available)));
        assertEquals("¥ 75397.26", text(v, R.id.totalAccount));
        assertEquals("¥ 10197.26", text(v, R.id.profit));
        assertEquals("13800138000", text(v, R.id.phoneNumber));
        is(tap(main, v.findViewById(R.id.recharge)), RechargeActivity.class);
        is(tap(main, v.findViewById(R.id.withdrawal)), WithdrawalActivity.class);
    }

    @Test
    public void escrowAuthenticationSendsNameAndIdToPaymentForm() throws Exception {
        // User 10002 has no escrow, so view_one opens authentication. The inputs are checked in
        // order, and the id number entered is saved to the server row.
        View person = tab("10002", 3);
        TuoGuanRenZhengActivity auth = open(tap(main, person.findViewById(R.id.view_one)), TuoGuanRenZhengActivity.class);
        refused(auth.findViewById(R.id.submit), "真实姓名不能为空");
        type(auth, R.id.realName, "李四");
        refused(auth.findViewById(R.id.submit), "身份证号不能为空");
        type(auth, R.id.cardID, "110101199505051234");
        click(auth, R.id.submit);
        String html = form(next(auth));
        assertTrue(html.contains("开通托管账户") && html.contains("110101199505051234"));
        assertEquals("110101199505051234", user("10002").get("card_id").getAsString());
    }

    @Test
    public void rechargeShowsNameAndSendsAmountToPaymentForm() throws Exception {
        loginAs("10001");
        final RechargeActivity r = start(RechargeActivity.class);
        waitUntil(() -> "真实姓名：张三".equals(text(r, R.id.realName)));
        type(r, R.id.rechargeValue, "10");
        click(r, R.id.recharge);
        assertTrue(form(next(r)).contains("10.00"));
        JsonObject row = last("recharges");
        assertEquals("10001", row.get("user_id").getAsString());
        assertEquals("10.00", row.get("money").getAsString());
        assertEquals(0, row.get("status").getAsInt());
    }

    @Test
    public void withdrawalShowsAccountAndSendsAmountToPaymentForm() throws Exception {
        loginAs("10001");
        final WithdrawalActivity w = start(WithdrawalActivity.class);
        waitUntil(() -> "真实姓名：张三".equals(text(w, R.id.realName)));
        assertEquals("账户总额：75397.26", text(w, R.id.totalAccount));
        assertEquals("可用余额：5000.00", text(w, R.id.available));
        assertEquals("冻结金额：200.00", text(w, R.id.frozen));
        type(w, R.id.withdrawalValue, "100");
        click(w, R.id.withdrawal);
        assertTrue(form(next(w)).contains("100.00"));
        JsonObject row = last("cashes");
        assertEquals("10001", row.get("user_id").getAsString());
        assertEquals("100.00", row.get("total").getAsString());
        assertEquals(0, row.get("status").getAsInt());
    }

    @Test
    public void amountChecksRefuseWithTheirMessages() throws Exception {
        loginAs("10001");
        RechargeActivity r = start(RechargeActivity.class);
        refused(r.findViewById(R.id.recharge), "充值金额不能为空");
        type(r, R.id.rechargeValue, "9.99");
        refused(r.findViewById(R.id.recharge), "充值金额必须大于等于10元");
        type(r, R.id.rechargeValue, ".");
        refused(r.findViewById(R.id.recharge), "充值金额必须大于等于10元");
        WithdrawalActivity w = start(WithdrawalActivity.class);
        refused(w.findViewById(R.id.withdrawal), "提现金额不能为空");
        type(w, R.id.withdrawalValue, "50");
        refused(w.findViewById(R.id.withdrawal), "提现金额必须大于等于100元");
        type(w, R.id.withdrawalValue, ".");
        refused(w.findViewById(R.id.withdrawal), "提现金额必须大于等于100元");
        refused(start(HuoqiTakeInActivity.class).findViewById(R.id.confirm), "投资金额不能为空");
        refused(start(HuoqiTakeoutActivity.class).findViewById(R.id.confirm), "转出金额不能为空");
        settle();
        assertNull(shadowOf(w).getNextStartedActivity());
        assertEquals(1, server.state().getAsJsonArray("recharges").size());
        assertEquals(1, server.state().getAsJsonArray("cashes").size());
    }
}
