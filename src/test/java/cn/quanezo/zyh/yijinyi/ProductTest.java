/*
 * Robolectric tests drive the fixed-term product screens against `server`: the product list on the
 * main tab bar, the detail screen's gating by status and balance, coupon picking and investment
 * submission, and the product info tabs. Each test starts activities and uses waitUntil for
 * asynchronous loads. It then checks visible texts, the next started intent, or the server state
 * read back as JSON. The private helpers build a Borrow intent from an id, wait for the detail
 * screen to finish loading, tap coupon rows and confirm, and find list rows and pager fragments
 * once they exist.
 */
package cn.quanezo.zyh.yijinyi;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;
import cn.quanezo.zyh.yijinyi.activity.CouponActivity;
import cn.quanezo.zyh.yijinyi.activity.DingqiDetailActivity;
import cn.quanezo.zyh.yijinyi.activity.InvestXieyiActivity;
import cn.quanezo.zyh.yijinyi.activity.DisPlayImageActivity;
import cn.quanezo.zyh.yijinyi.activity.MainActivity;
import cn.quanezo.zyh.yijinyi.activity.WebViewActivity;
import cn.quanezo.zyh.yijinyi.activity.YiBaobaoDetailActivity;
import cn.quanezo.zyh.yijinyi.entity.Borrow;
import cn.quanezo.zyh.yijinyi.fragment.InvestCPXQFragment;
import cn.quanezo.zyh.yijinyi.fragment.InvestCPZLFragment;
import cn.quanezo.zyh.yijinyi.fragment.InvestMessageFragment;
import cn.quanezo.zyh.yijinyi.fragment.InvestRecordFragment;

import com.cxb.library.widget.EaseTitleBar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.startsmake.mainnavigatetabbar.widget.MainNavigateTabBar;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductTest extends AppTestBase {

    /**
     * The tall h2000dp screen lets all five product rows be laid out at once, which rows(..., 5)
     * needs because it counts attached children. Tab index 2 of the main tab bar holds the product
     * list.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void productListShowsStatusLabelsAndOpensDetail() throws Exception {
        loginAs("10001");
        MainActivity main = start(MainActivity.class);
        ((MainNavigateTabBar) main.findViewById(R.id.mainTabBar)).setCurrentSelectedTab(2);
        final RecyclerView list = rows(main, R.id.rv_recyclerview_data, 5);
        // Maps each row's product name to its status label, so the label checks below match by
        // name whatever order the rows come in.
        Map<String, String> labels = new HashMap<>();
        for (int i = 0; i < 5; i++) {
            labels.put(text(row(list, i), R.id.name), text(row(list, i), R.id.investment));
        }
        assertEquals("即将开始", labels.get("易宝宝第6期"));
        assertEquals("立即投资", labels.get("易宝宝第5期"));
        assertEquals("等待复审", labels.get("易宝宝第4期"));
        assertEquals("收益中", labels.get("易宝宝第3期"));
        assertEquals("已还款", labels.get("易宝宝第2期"));
        assertEquals("易宝宝第5期", text(row(list, 1), R.id.name));
        // Product 5's open amount in the list, 70000.0, is the same figure the detail screen shows
        // as ketou_value.
        assertEquals("70000.0", text(row(list, 1), R.id.ketou));
        row(list, 1).performClick();
        Intent intent = next(main);
        is(intent, DingqiDetailActivity.class);
        DingqiDetailActivity detail = detail(intent);
        assertEquals("8.50%", text(detail, R.id.interest_rate));
        assertEquals("100000.00", text(detail, R.id.text1_value));
        assertEquals("¥ 70000.0", text(detail, R.id.ketou_value));
        assertEquals("¥100.0~ ¥50000.0", text(detail, R.id.investment_range));
        assertEquals("借款进度：30.0%", text(detail, R.id.progressValue));
        assertEquals("到期全额还款", text(detail, R.id.repayment_method));
        assertEquals("5000.0", text(detail, R.id.available_value));
        // a loan in a status with no label, bound to the row that showed "立即投资"
        BGARecyclerViewAdapter<Borrow> adapter = (BGARecyclerViewAdapter<Borrow>) list.getAdapter();
        // Status 5 is a loan with no label. Swapping the adapter's own item and rebinding position
        // 1 by hand re-renders that row without a server reload, so the empty label can come only
        // from that status.
        adapter.getDatas().set(1, new Gson().fromJson("{\"name\":\"易宝宝第7期\",\"status\":5}", Borrow.class));
        adapter.onBindViewHolder((BGARecyclerViewHolder) list.findViewHolderForAdapterPosition(1), 1);
        assertEquals("", text(row(list, 1), R.id.investment));
    }

    @Test
    public void detailGatesInvestingByStatusAndBalance() throws Exception {
        // Each case is {product id, user id, expected hint}. A null hint means investing is open,
        // so the invest button and the agreement link show and the hint is gone. Ids 2 to 6 are
        // the products whose list labels the first test checks. User 10002 on the open product 5
        // reaches the zero-balance hint.
        String[][] cases = {
                {"4", "10001", "对不起！该标当前状态为“等待复审”，不可进行投标。"},
                {"3", "10001", "对不起！该标当前状态为“收益中”，不可进行投标。"},
                {"2", "10001", "对不起！该标当前状态为“已还款”，不可进行投标。"},
                {"6", "10001", "对不起！该标当前状态为“即将开始”，不可进行投标。"},
                {"5", "10002", "您的可用余额为0,请先充值。"},
                {"5", "10001", null}};
        for (String[] c : cases) {
            loginAs(c[1]);
            DingqiDetailActivity detail = detail(product(c[0]));
            int touzi = c[2] == null ? View.VISIBLE : View.GONE;
            // The product id is the assertion message, so a failure names the case.
            assertEquals(c[0], touzi, detail.findViewById(R.id.touzi).getVisibility());
            assertEquals(c[0], touzi, detail.findViewById(R.id.xieyi).getVisibility());
            assertEquals(c[0], c[2] == null ? View.GONE : View.VISIBLE, detail.findViewById(R.id.investmentHint).getVisibility());
            if (c[2] != null) {
                assertEquals(c[2], text(detail, R.id.investmentHint));
            }
            // Product 3's repayment text differs from product 5's "到期全额还款", so this check only
            // applies to that case.
            if ("3".equals(c[0])) {
                assertEquals("提前还息到期还本", text(detail, R.id.repayment_method));
            }
        }
    }

    @Test
    public void investWithCouponOpensPaymentFormAndUsesCoupon() throws Exception {
        loginAs("10001");
        DingqiDetailActivity detail = detail(product("5"));
        click(detail, R.id.xieyi);
        is(next(detail), InvestXieyiActivity.class);
        click(detail, R.id.youhuijuan);
        // The coupon button must start the picker for a result, with request code 1000 and isUsed
        // set. Feeding the picker's own result intent back through receiveResult is what updates
        // the coupon label.
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(1000, request.requestCode);
        assertTrue(request.intent.getBooleanExtra("isUsed", false));
        // Row 1 alone is the 20-yuan coupon with id 32, as the picker test shows. That is why the
        // label reads 20 and only coupon 32 changes status below.
        CouponActivity coupons = pick(request.intent, 1);
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("已使用优惠券20元", text(detail, R.id.youhuijuan));
        click(detail, R.id.optimum);
        assertEquals("5000.0", text(detail, R.id.available));
        click(detail, R.id.investment);
        Intent web = next(detail);
        is(web, WebViewActivity.class);
        String form = web.getStringExtra("autoSubmitContent");
        // The form text carries the 5000.00 amount set by the optimum button and the 20.00 coupon
        // value, each formatted to two decimals.
        assertTrue(form, form.contains("account：5000.00") && form.contains("coupon_value：20.00"));
        JsonObject state = server.state();
        JsonObject tender = last(state, "tenders");
        assertEquals("5", tender.get("borrow_id").getAsString());
        assertEquals("10001", tender.get("user_id").getAsString());
        assertEquals(0, tender.get("status").getAsInt());
        // The chosen coupon 32 moves to status 2, while the untouched coupon 31 keeps status 1.
        assertEquals(2, coupon(state, "32").get("status").getAsInt());
        assertEquals(1, coupon(state, "31").get("status").getAsInt());
    }

    @Test
    public void couponPickerReturnsSumAndIdsOfCheckedCoupons() throws Exception {
        loginAs("10001");
        Intent picker = new Intent().putExtra("isUsed", true);
        // Rows 0 and 1 are the 10- and 20-yuan coupons with ids 31 and 32, so both together give a
        // total of 30 and a size of 2.
        Intent both = shadowOf(pick(picker, 0, 1)).getResultIntent();
        assertEquals("30", both.getStringExtra("totalCountMoney"));
        assertEquals("2", both.getStringExtra("couponSize"));
        assertEquals(Arrays.asList(31, 32), both.getSerializableExtra("ids"));
        // Tapping row 0 a second time unchecks it. Only coupon 32 remains, with a total of 20.
        Intent untapped = shadowOf(pick(picker, 0, 1, 0)).getResultIntent();
        assertEquals("20", untapped.getStringExtra("totalCountMoney"));
        assertEquals(Arrays.asList(32), untapped.getSerializableExtra("ids"));
        // This start has no isUsed extra, and confirming after a tap must leave the screen open.
        // With the extra, pick asserts RESULT_OK instead.
        CouponActivity view = start(CouponActivity.class);
        row(rows(view, R.id.rv_recyclerview_data, 2), 0).performClick();
        confirm(view);
        assertFalse(view.isFinishing());
    }

    @Test
    public void productInfoTabsShowServerValues() throws Exception {
        loginAs("10001");
        DingqiDetailActivity detail = detail(product("5"));
        click(detail, R.id.btn_detail);
        Intent intent = next(detail);
        // The info screen gets the product's name as the title and its id as bundle_data, and is
        // then started with this same intent.
        assertEquals("易宝宝第5期", intent.getStringExtra("title"));
        assertEquals("5", intent.getStringExtra("bundle_data"));
        YiBaobaoDetailActivity info = start(YiBaobaoDetailActivity.class, intent);
        final View message = tab(info, 0, InvestMessageFragment.class);
        waitUntil(() -> text(message, R.id.yongtu).equals("用途：资金周转"));
        final View cpxq = tab(info, 1, InvestCPXQFragment.class);
        waitUntil(() -> text(cpxq, R.id.zxcs).equals("增信措施：第三方担保"));
        assertEquals("存续期限：30天", text(cpxq, R.id.xcqx));
        assertEquals("名称：易宝宝第5期", text(cpxq, R.id.name));
        final ListView images = (ListView) tab(info, 2, InvestCPZLFragment.class).findViewById(R.id.listview);
        // Waits for an attached child as well as the adapter count of 3, because performItemClick
        // below needs a real child view.
        waitUntil(() -> images.getChildCount() > 0 && images.getAdapter().getCount() == 3);
        images.performItemClick(images.getChildAt(0), 0, 0);
        Intent image = next(info);
        is(image, DisPlayImageActivity.class);
        assertEquals("data/upfiles/borrow/5/1.png", image.getStringExtra("url0"));
        RecyclerView records = rows(tab(info, 3, InvestRecordFragment.class), R.id.rv_recyclerview_data, 2);
        assertEquals("¥20000.00", text(row(records, 1), R.id.money));
    }

    private static Intent product(String id) {
        // The id is spliced unquoted into the JSON, so it must be numeric text such as "5". The
        // name follows the list's "易宝宝第N期" pattern that the info-screen test reads back as the
        // title. Every other figure the tests check is absent from this Borrow.
        Borrow borrow = new Gson().fromJson("{\"id\":" + id + ",\"name\":\"易宝宝第" + id + "期\"}", Borrow.class);
        return new Intent().putExtra("Borrow", borrow);
    }

    private static DingqiDetailActivity detail(Intent intent) throws Exception {
        final DingqiDetailActivity detail = start(DingqiDetailActivity.class, intent);
        // A non-empty available balance is taken as the sign that the detail load has finished.
        // Callers read the other fields straight after this without waiting.
        waitUntil(() -> !text(detail, R.id.available_value).isEmpty());
        return detail;
    }

    /** Opens the coupon screen, taps the rows at the given positions and confirms. */
    private static CouponActivity pick(Intent intent, int... positions) throws Exception {
        // Positions may repeat: each entry taps that row again. Exactly two coupon rows must
        // appear before any tap. The RESULT_OK check lets callers read the result intent.
        CouponActivity coupons = start(CouponActivity.class, intent);
        RecyclerView list = rows(coupons, R.id.rv_recyclerview_data, 2);
        for (int p : positions) {
            row(list, p).performClick();
        }
        confirm(coupons);
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        return coupons;
    }

    private static void confirm(Activity coupons) {
        ((EaseTitleBar) coupons.findViewById(R.id.titleBar)).getRightText().performClick();
    }

    private static RecyclerView rows(Activity activity, int id, int count) throws Exception {
        // Goes through the decor view, so activity screens and fragment views share one lookup.
        return rows(activity.getWindow().getDecorView(), id, count);
    }

    /** Waits until the list under root shows count rows. */
    private static RecyclerView rows(View root, int id, int count) throws Exception {
        // A one-element array lets the lambda store the view it found. findViewById runs again on
        // each poll because the list may not be inflated yet.
        final RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> (list[0] = (RecyclerView) root.findViewById(id)) != null && list[0].getChildCount() == count);
        // Also checks the adapter count, so extra rows that are not laid out still fail the count.
        assertEquals(count, list[0].getAdapter().getItemCount());
        return list[0];
    }

    /** The row at the position, once laid out. */
    private static View row(RecyclerView list, int position) throws Exception {
        // findViewHolderForAdapterPosition returns null until that position has been bound and
        // laid out.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Shows the pager's tab and returns the view of its fragment. */
    private static View tab(FragmentActivity activity, int index, Class<? extends Fragment> type) throws Exception {
        ((ViewPager) activity.findViewById(R.id.vp_viewpager_content)).setCurrentItem(index);
        final Fragment[] found = new Fragment[1];
        // Polls the fragment manager until a fragment of the given type has created its view. If
        // several match, the last one listed wins.
        waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0].getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static JsonObject last(JsonObject state, String table) {
        int size = state.getAsJsonArray(table).size();
        // The newest row is the last element. An empty table makes get(-1) throw.
        return state.getAsJsonArray(table).get(size - 1).getAsJsonObject();
    }

    private static JsonObject coupon(JsonObject state, String id) {
        for (JsonElement c : state.getAsJsonArray("coupons")) {
            // Compares ids as strings, so a numeric id 32 in the JSON matches "32".
            if (id.equals(c.getAsJsonObject().get("id").getAsString())) {
                return c.getAsJsonObject();
            }
        }
        throw new AssertionError("no coupon " + id);
    }
}
