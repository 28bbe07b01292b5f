/*
 * Robolectric tests of startup and the home tab: the splash sends the first launch to a three-page
 * intro and later launches straight to MainActivity, intro pages survive recreation, home shows
 * the server's figures and its tiles switch tabs, and notices page to their end and open their
 * detail. Server replies are awaited with waitUntil: home waits for one home figure, and page
 * waits for a pager fragment found by its tag. assertShown, detail and name read what a screen
 * shows, so tests compare text rather than views.
 */
package cn.quanezo.zyh.yijinyi;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.quanezo.zyh.yijinyi.activity.CirclesDefaultActivity;
import cn.quanezo.zyh.yijinyi.activity.MainActivity;
import cn.quanezo.zyh.yijinyi.activity.NoticeDetailActivity;
import cn.quanezo.zyh.yijinyi.activity.NoticeMoreActivity;
import cn.quanezo.zyh.yijinyi.activity.SplashActivity;

import com.startsmake.mainnavigatetabbar.widget.MainNavigateTabBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensTheIntroOnceThenMain() throws Exception {
        // The package's launch intent gives the splash the same intent as a launcher start, and it
        // is reused for the second launch.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = start(SplashActivity.class, launch);
        Intent intro = is(next(splash), CirclesDefaultActivity.class);
        // The splash finishes asynchronously after starting the intro, hence the wait.
        waitUntil(splash::isFinishing);
        CirclesDefaultActivity circles = start(CirclesDefaultActivity.class, intro);
        ViewPager pager = (ViewPager) circles.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, page(circles, pager, 0).findViewById(R.id.content1).getVisibility());
        assertEquals(View.VISIBLE, page(circles, pager, 1).findViewById(R.id.content2).getVisibility());
        TextView log = (TextView) page(circles, pager, 2).findViewById(R.id.log);
        assertEquals(View.VISIBLE, log.getVisibility());
        assertEquals(circles.getString(R.string.just_now), log.getText().toString());
        // Tapping the log text on the last page must open MainActivity and finish the intro.
        log.performClick();
        is(next(circles), MainActivity.class);
        assertTrue(circles.isFinishing());
        // A second launch with the same intent must skip the intro, so the first pass has to have
        // recorded that it was seen.
        SplashActivity again = start(SplashActivity.class, launch);
        is(next(again), MainActivity.class);
    }

    @Test
    public void introPagesKeepTheirContentWhenRecreated() throws Exception {
        ActivityController<CirclesDefaultActivity> controller = Robolectric.buildActivity(CirclesDefaultActivity.class).setup();
        // Builds page 2 before recreate, so the pages checked afterwards are the ones restored
        // from saved state rather than created fresh.
        page(controller.get(), (ViewPager) controller.get().findViewById(R.id.viewPager), 2);
        CirclesDefaultActivity again = controller.recreate().get();
        View page = page(again, (ViewPager) again.findViewById(R.id.viewPager), 2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.log).getVisibility());
    }

    @Test
    public void homeShowsTheFiguresAndItsTilesSwitchTabs() throws Exception {
        loginAs("10001");
        MainActivity main = home();
        assertEquals("9.00", text(main, R.id.yibaobaoValue));
        assertEquals("4.50", text(main, R.id.huoqibaoValue));
        assertEquals("5", text(main, R.id.text2_value));
        assertEquals("平台将于本周六凌晨升级。", text(main, R.id.latest_Notice).trim());
        // The huoqibao tile must show its tab inside MainActivity; assertShown checks that no
        // activity was started.
        click(main, R.id.huoqibao);
        assertShown(main, "活期宝");
        ((MainNavigateTabBar) main.findViewById(R.id.mainTabBar)).setCurrentSelectedTab(0);
        click(main, R.id.yibaobao);
        assertShown(main, "定期宝");
        assertFalse(main.isFinishing());
    }

    @Test
    public void noticesPageToTheEndAndOpenTheirDetail() throws Exception {
        MainActivity early;
        // the stub server answers under its own lock, so holding it keeps the home reply back
        synchronized (server) {
            early = start(MainActivity.class);
            click(early, R.id.latest_Notice);
        }
        // With the home reply held back, tapping the notice line has no notice to open and must
        // start nothing.
        assertNull(shadowOf(early).getNextStartedActivity());
        MainActivity main = home();
        click(main, R.id.latest_Notice);
        Intent latest = is(next(main), NoticeDetailActivity.class);
        // The intent carries the notice as HTML; detail reads the same notice as plain text.
        assertEquals("<p>平台将于本周六凌晨升级。</p>", latest.getStringExtra("noticeContent"));
        assertEquals("平台将于本周六凌晨升级。", detail(latest));
        click(main, R.id.more);
        NoticeMoreActivity more = start(NoticeMoreActivity.class, is(next(main), NoticeMoreActivity.class));
        ListView list = (ListView) more.findViewById(R.id.listview);
        // The first page of notices has 10 rows.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("关于系统升级的公告", name(list, 0));
        BGARefreshLayout refresh = (BGARefreshLayout) more.findViewById(R.id.rl_recyclerview_refresh);
        refresh.beginLoadingMore();
        // One load-more brings 2 rows, 10 + 2 = 12, the last at index 11.
        waitUntil(() -> list.getAdapter().getCount() == 12);
        assertEquals("易金易平台上线公告", name(list, 11));
        // lets the footer's delayed hide task end the load-more state
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A further load-more must only toast that no data is left; after settle the count is
        // still 12.
        refresh.beginLoadingMore();
        assertEquals("没有更多数据了", toast());
        settle();
        assertEquals(12, list.getAdapter().getCount());
        // performItemClick gets no view, position 10 and id 10; the detail opened must be that
        // row's notice.
        list.performItemClick(null, 10, 10);
        assertEquals("平台资金由第三方托管。", detail(is(next(more), NoticeDetailActivity.class)));
    }

    private MainActivity home() throws Exception {
        MainActivity main = start(MainActivity.class);
        // 130,000 in text1_value marks the home data as arrived, so callers see loaded figures.
        waitUntil(() -> "130,000".equals(text(main, R.id.text1_value)));
        return main;
    }

    private static View page(CirclesDefaultActivity circles, ViewPager pager, int index) throws Exception {
        // false jumps to the page without smooth scrolling.
        pager.setCurrentItem(index, false);
        // A one-element array lets the lambda hand back the fragment it found, since a lambda
        // cannot assign a local variable.
        Fragment[] page = new Fragment[1];
        // "android:switcher:<pager id>:<index>" is the tag FragmentPagerAdapter gives its
        // fragments, for example index 2 gives "android:switcher:" + R.id.viewPager + ":2"; the
        // wait also needs getView because the fragment can be found before its view is created.
        waitUntil(() -> (page[0] = circles.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index)) != null
                && page[0].getView() != null);
        return page[0].getView();
    }

    private static void assertShown(MainActivity main, String tab) throws Exception {
        // settle runs pending work first, so the fragment transaction of the tab switch has been
        // applied before its state is read.
        settle();
        // Tab fragments are tagged by their tab titles; the chosen one must be visible and the
        // home one hidden.
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tab);
        assertTrue(shown != null && shown.isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("首页").isHidden());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static String detail(Intent intent) {
        return text(start(NoticeDetailActivity.class, intent), R.id.notice_content).trim();
    }

    private static String name(ListView list, int position) {
        // Building the row with a null convertView makes any position readable, even one not on
        // screen such as 11.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }
}
