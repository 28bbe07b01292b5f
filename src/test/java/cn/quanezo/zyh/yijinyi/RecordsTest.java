/*
 * Robolectric tests check the account record screens against the server's data: investment
 * management, transaction records, account overview, coupons, invites, contact and messages. They
 * cover pull-to-refresh, load-more paging, swipe-to-delete and dialog choices. Several tests
 * change the logged-in user and refresh the same view, which shows each list reloads for the
 * current user. Row checks go through expectRows, which flattens each attached row into its texts
 * and matches "|"-separated fragments in order. The touch helpers send synthetic MotionEvents, and
 * the pager helpers find fragments by the pager's "android:switcher:" tag.
 */
package cn.quanezo.zyh.yijinyi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.quanezo.zyh.yijinyi.activity.AccountDetailActivity;
import cn.quanezo.zyh.yijinyi.activity.AllCouponActivity;
import cn.quanezo.zyh.yijinyi.activity.ContactUsActivity;
import cn.quanezo.zyh.yijinyi.activity.CouponActivity;
import cn.quanezo.zyh.yijinyi.activity.DisPlayImageActivity;
import cn.quanezo.zyh.yijinyi.activity.FriendsListActivity;
import cn.quanezo.zyh.yijinyi.activity.InvestmentManagementActivity;
import cn.quanezo.zyh.yijinyi.activity.MessageListActivity;
import cn.quanezo.zyh.yijinyi.activity.NoticeMoreActivity;
import cn.quanezo.zyh.yijinyi.activity.TransactionRecordActivity;
import cn.quanezo.zyh.yijinyi.activity.YaoqingActivity;
import cn.quanezo.zyh.yijinyi.entity.User;

import com.cxb.library.widget.EaseTitleBar;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fixes a 360 by 1200 dp screen. The pixel offsets in the touch helpers and the checks that see
 * every row as an attached child depend on it.
 */
@Config(qualifiers = "w360dp-h1200dp")
public class RecordsTest extends AppTestBase {

    @Test
    public void investmentManagementTabsListTheServersRowsAndRefresh() throws Exception {
        loginAs("10001");
        InvestmentManagementActivity a = start(InvestmentManagementActivity.class);
        View collection = tab(a, 0);
        expectRows(collection, "易宝宝第3期|陈*|10197.26|10000.0|197.26|90");
        // Logging in as 10005 and refreshing the same tab view must replace 10001's row with
        // 10005's.
        loginAs("10005");
        refresh(collection);
        expectRows(collection, "易宝宝第3期|40789.04|40000.0");
        loginAs("10001");
        View bid = tab(a, 1), receivables = tab(a, 2);
        expectRows(bid, "易宝宝第5期|王*|20000.0|30%|全部通过");
        expectRows(receivables, "易宝宝第3期|10000.00|197.26", "易宝宝第2期|30000.00|369.86");
        loginAs("10005");
        refresh(bid);
        refresh(receivables);
        expectRows(bid, "易宝宝第5期|10000.0", "易宝宝第4期|12000.0|100%");
        expectRows(receivables, "易宝宝第3期|40000.00|789.04");
    }

    @Test
    public void transactionRecordsListTheServersRowsWithStatusTexts() throws Exception {
        loginAs("10001");
        TransactionRecordActivity a = start(TransactionRecordActivity.class);
        View fund = tab(a, 0);
        expectRows(fund, "交易号：9002|提现|500.00|备注：提现500.00元", "交易号：9001|充值|1000.00");
        get("app/invest/iniocurrent.html?user_id=10001&account=100");
        refresh(fund);
        expectRows(fund, "转入活期宝（待确认）|100.00", "交易号：9002", "交易号：9001");
        View out = tab(a, 1), in = tab(a, 2);
        expectRows(out, "订单号：C1786000000|托管提现|500.00|提现成功");
        expectRows(in, "订单号：R1785000100|手机充值|1000.00|充值成功");
        get("app/account/newcash.html?user_id=10001&account=300");
        get("app/account/newrecharge.html?user_id=10001&account=2000");
        refresh(out);
        refresh(in);
        expectRows(out, "托管提现|300.00|提现审核", "提现成功");
        expectRows(in, "手机充值|2000.00|充值审核", "充值成功");
        // The recharge list held 1 row, plus the 2000 one makes 2, and nine more make 11. The
        // first page shows 10, one scroll loads the 11th, and a second scroll must report no more
        // data.
        for (int i = 0; i < 9; i++) {
            get("app/account/newrecharge.html?user_id=10001&account=100");
        }
        refresh(in);
        RecyclerView inList = in.findViewById(R.id.rv_recyclerview_data);
        waitUntil(() -> inList.getAdapter().getItemCount() == 10);
        scrollToEnd(in);
        waitUntil(() -> inList.getAdapter().getItemCount() == 11);
        // lets the footer's delayed hide task end the load-more state
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scrollToEnd(in);
        waitUntil(() -> "没有更多数据了".equals(toast()));
    }

    @Test
    public void accountOverviewShowsTheServersFigures() throws Exception {
        loginAs("10001");
        AccountDetailActivity a = start(AccountDetailActivity.class);
        // The expected total 75397.26 equals 60000.00 + 5000.00 + 200.00 + 10197.26, the balance,
        // available, frozen and pending figures checked below.
        waitUntil(() -> text(a, R.id.zhze).equals("75397.26"));
        assertEquals(Arrays.asList("1.23", "45.60", "60000.00", "5000.00", "200.00", "10197.26"),
                Arrays.asList(text(a, R.id.zrhqsy), text(a, R.id.hqljsy), text(a, R.id.hqye), text(a, R.id.kyye),
                        text(a, R.id.djze), text(a, R.id.dsze)));
    }

    @Test
    public void allCouponsShowUsableAndUsedLabelsAndRefresh() throws Exception {
        loginAs("10001");
        View root = start(AllCouponActivity.class).getWindow().getDecorView();
        expectRows(root, "¥10|投1000送10|限尾号0的手机号使用|至", "¥20|投2000送20", "¥50|投5000送50");
        ViewGroup list = root.findViewById(R.id.rv_recyclerview_data);
        int[] labels = new int[3];
        for (int i = 0; i < 3; i++) {
            // Reads the resource id each row's status image was created from. The first two rows
            // carry ic_label_n and the third ic_label_unuse_p.
            labels[i] = shadowOf(((ImageView) list.getChildAt(i).findViewById(R.id.status)).getDrawable()).getCreatedFromResId();
        }
        // Compares via Arrays.toString so a failure prints both id lists.
        assertEquals(Arrays.toString(new int[]{R.mipmap.ic_label_n, R.mipmap.ic_label_n, R.mipmap.ic_label_unuse_p}),
                Arrays.toString(labels));
        loginAs("10005");
        refresh(root);
        expectRows(root, "¥10|投1000送10");
    }

    @Test
    public void inviteSharesThroughTheChooserAndListsFriends() throws Exception {
        loginAs("10001");
        YaoqingActivity y = start(YaoqingActivity.class);
        click(y, R.id.weixin);
        Intent chooser = next(y);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through a chooser that wraps an ACTION_SEND intent. The wrapped intent
        // holds the invite text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("欢迎使用易金易客户端下载") && shared.contains("/yijinyier.html"));
        ((EaseTitleBar) y.findViewById(R.id.titleBar)).getRightLayout().performClick();
        is(next(y), FriendsListActivity.class);
        View root = start(FriendsListActivity.class).getWindow().getDecorView();
        expectRows(root, "赵六|136****6000", "李四|139****9000");
        get("api/user/mobiles.html?phone=13500135000");
        get("app/user/register.html?phone=13500135000&password=abc123&Invite_phone=13800138000&code_number="
                + server.smsCode("13500135000"));
        refresh(root);
        expectRows(root, "13500135000|135****5000", "赵六", "李四");
    }

    @Test
    public void contactUsDialsAndOpensTheQrImage() throws Exception {
        ContactUsActivity c = start(ContactUsActivity.class);
        click(c, R.id.call);
        Intent dial = next(c);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialer intent only pre-fills the number and needs no call permission.
        assertEquals("tel:4000000000", dial.getDataString());
        click(c, R.id.haojie);
        Intent image = next(c);
        is(image, DisPlayImageActivity.class);
        assertEquals("/data/app/hjwx.png", image.getStringExtra("url0"));
        assertFalse(start(DisPlayImageActivity.class, image).isFinishing());
    }

    @Test
    public void messagesDeleteOneCancelAndClearAll() throws Exception {
        loginAs("10001");
        MessageListActivity m = start(MessageListActivity.class);
        View root = m.getWindow().getDecorView();
        expectRows(root, "充值成功|1000.00", "还款到账", "投资成功|20000.00");
        // Deleting the first row removes message 403, as the server keeps 401 and 402 afterwards.
        swipeAndTapDelete(m);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        expectRows(root, "还款到账", "投资成功");
        waitUntil(() -> "删除成功".equals(toast()));
        assertEquals(Arrays.asList("401", "402"), messages("10001"));
        swipeAndTapDelete(m);
        // The negative button must leave both the list and the server untouched. settle lets any
        // work that was wrongly queued show before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        expectRows(root, "还款到账", "投资成功");
        assertEquals(Arrays.asList("401", "402"), messages("10001"));
        ((EaseTitleBar) m.findViewById(R.id.titleBar)).getRightLayout().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An empty expectation matches only a list with no rows at all.
        expectRows(root);
        waitUntil(() -> messages("10001").isEmpty());
        loginAs("10005");
        refresh(root);
        expectRows(root, "投资成功|10000.00");
    }

    @Test
    public void listsLoadNoMoreAndClearNothingBeforeTheirFirstPage() throws Exception {
        loginAs("10001");
        List<View> lists = new ArrayList<>();
        MessageListActivity m;
        TransactionRecordActivity records;
        // the stub server answers under its own lock, so holding it keeps every first page back
        synchronized (server) {
            for (Class<? extends Activity> type : Arrays.asList(AllCouponActivity.class, CouponActivity.class,
                    FriendsListActivity.class, MessageListActivity.class, NoticeMoreActivity.class)) {
                lists.add(start(type).getWindow().getDecorView());
            }
            records = start(TransactionRecordActivity.class);
            lists.add(tab(records, 0));
            for (View list : lists) {
                ShadowToast.reset();
                ((BGARefreshLayout) list.findViewById(R.id.rl_recyclerview_refresh)).beginLoadingMore();
                assertEquals("没有更多数据了", toast());
            }
            m = start(MessageListActivity.class);
            ((EaseTitleBar) m.findViewById(R.id.titleBar)).getRightLayout().performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs everything queued on the main looper while replies are still held, so the
            // clear-all click has done all it can before any page arrives.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the held replies land now, while this test still runs: each screen shows its first page
        expectRows(lists.get(0), "¥10", "¥20", "¥50");
        expectRows(lists.get(1), "¥10", "¥20");
        expectRows(lists.get(2), "赵六", "李四");
        expectRows(lists.get(3), "充值成功", "还款到账", "投资成功");
        ListView notices = lists.get(4).findViewById(R.id.listview);
        waitUntil(() -> notices.getAdapter().getCount() == 10);
        expectRows(lists.get(5), "交易号：9002", "交易号：9001");
        expectRows(page(records, 1), "订单号：C1786000000");
        expectRows(m.getWindow().getDecorView(), "充值成功", "还款到账", "投资成功");
        assertEquals(Arrays.asList("401", "402", "403"), messages("10001"));
    }

    @Test
    public void messagesPageInPlaceAndEndRefreshingOnErrors() throws Exception {
        loginAs("10003");
        MessageListActivity m = start(MessageListActivity.class);
        ListView list = m.findViewById(R.id.swipemenu_listview);
        // User 10003 has more than one page of messages: 10 show first and load-more adds an 11th.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        ListAdapter shown = list.getAdapter();
        BGARefreshLayout layout = m.findViewById(R.id.rl_recyclerview_refresh);
        // Saving user id 0 makes the next refresh and load-more run for an unknown user. Both must
        // still return the layout to idle.
        User.saveUserInfo(app, "{\"user_id\":\"0\"}");
        layout.beginRefreshing();
        // one task at a time: while the header spins, the looper is never idle
        long end = System.currentTimeMillis() + 10000;
        // Gives up after 10 seconds of wall time. Each pass runs a single looper task, so the
        // spinning header cannot block the loop.
        while (layout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.IDLE) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        layout.beginLoadingMore();
        waitUntil(() -> {
            // Moving the looper clock forward on each poll lets delayed tasks, such as the end of
            // load-more, run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !layout.isLoadingMore();
        });
        loginAs("10003");
        layout.beginLoadingMore();
        waitUntil(() -> list.getAdapter().getCount() == 11);
        // The 11th row must be appended to the adapter already shown rather than to a new one.
        assertSame(shown, list.getAdapter());
    }

    /** Taps the indicator title of a pager tab and returns that tab's fragment view. */
    private static View tab(FragmentActivity a, int index) throws Exception {
        ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(index).performClick();
        View[] page = new View[1];
        // The pager creates the fragment asynchronously, so this polls page until it returns a
        // view.
        waitUntil(() -> (page[0] = page(a, index)) != null);
        assertEquals(index, ((ViewPager) a.findViewById(R.id.vp_viewpager_content)).getCurrentItem());
        return page[0];
    }

    /** The view of the pager's fragment at this index, or null while the pager has not made it. */
    private static View page(FragmentActivity a, int index) {
        // Builds the tag in the "android:switcher:<pager id>:<index>" form that the support
        // FragmentPagerAdapter gives the fragments it creates.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_viewpager_content + ":" + index);
        return f == null ? null : f.getView();
    }

    /** Pulls to refresh; the header is closed at once, as its endless spin would keep the looper busy. */
    private static void refresh(View root) {
        BGARefreshLayout layout = root.findViewById(R.id.rl_recyclerview_refresh);
        layout.beginRefreshing();
        layout.endRefreshing();
    }

    /** Drags the list up by 1000 px with one finger, as a user scrolls towards its end. */
    private static void scrollToEnd(View root) {
        View layout = root.findViewById(R.id.rl_recyclerview_refresh);
        // Starts at the horizontal centre, 10 px above the bottom. Ten moves of 100 px each end
        // the drag 1000 px higher, where ACTION_UP lands.
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 10;
        touch(layout, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            touch(layout, MotionEvent.ACTION_MOVE, x, y - 100 * step);
        }
        touch(layout, MotionEvent.ACTION_UP, x, y - 1000);
    }

    /** Waits until the list shows one row per expectation, each holding every "|"-separated part. */
    private static void expectRows(View root, String... rows) throws Exception {
        // Handles both the RecyclerView screens and the swipe-menu message list.
        View list = root.findViewById(R.id.rv_recyclerview_data) != null
                ? root.findViewById(R.id.rv_recyclerview_data) : root.findViewById(R.id.swipemenu_listview);
        try {
            waitUntil(() -> matches(rows(list), rows));
        } catch (AssertionError e) {
            // Replaces waitUntil's bare failure with the expected and shown rows.
            throw new AssertionError(Arrays.toString(rows) + " but shown " + rows(list));
        }
    }

    private static boolean matches(List<String> shown, String[] rows) {
        // The row counts must be equal. Each part must occur in the flattened text of the row at
        // the same index, so order matters but other text in a row is ignored. Zero expected rows
        // match only an empty list.
        for (int i = 0; i < rows.length && shown.size() == rows.length; i++) {
            for (String part : rows[i].split("\\|")) {
                if (!shown.get(i).contains(part)) {
                    return false;
                }
            }
        }
        return shown.size() == rows.length;
    }

    private static List<String> rows(View list) {
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so rows scrolled off screen are not seen.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            rows.add(texts(((ViewGroup) list).getChildAt(i)));
        }
        return rows;
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            // The trailing space keeps adjacent texts from merging into a false match. Views that
            // are neither text nor group add nothing.
            return ((TextView) v).getText() + " ";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Swipes the first message row left with touch events, then taps the revealed menu item. */
    private static void swipeAndTapDelete(MessageListActivity m) throws Exception {
        ViewGroup list = m.findViewById(R.id.swipemenu_listview);
        View row = list.getChildAt(0);
        // Touches at the row's vertical centre, 5 px inside the list's right edge.
        float y = row.getTop() + row.getHeight() / 2f, right = list.getWidth() - 5;
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        // Six moves of 30 px drag the row 180 px left, and the finger lifts at that point.
        for (int step = 1; step <= 6; step++) {
            touch(list, MotionEvent.ACTION_MOVE, right - 30 * step, y);
        }
        touch(list, MotionEvent.ACTION_UP, right - 180, y);
        assertTrue("menu not revealed", row.getScrollX() > 0);
        // A tap 20 px from the right edge lands inside the revealed menu, which opens the delete
        // dialog.
        touch(list, MotionEvent.ACTION_DOWN, right - 20, y);
        touch(list, MotionEvent.ACTION_UP, right - 20, y);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the event is recycled once the view
        // has handled it.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The ids of the server's messages for a user. */
    private static List<String> messages(String userId) {
        List<String> ids = new ArrayList<>();
        // Scans the server's whole message table and keeps the ids owned by this user, in table
        // order.
        for (JsonElement m : server.state().getAsJsonArray("messages")) {
            if (userId.equals(m.getAsJsonObject().get("user_id").getAsString())) {
                ids.add(m.getAsJsonObject().get("id").getAsString());
            }
        }
        return ids;
    }
}
