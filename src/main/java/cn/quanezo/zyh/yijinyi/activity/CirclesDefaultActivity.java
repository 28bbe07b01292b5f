/*
 * Hosts a ViewPager whose adapter makes one CirclesFragment for each of three positions. init
 * relies on viewPager having been injected from its ViewInject id before it runs, and logic adds
 * nothing. The support FragmentManager is handed to the adapter, which adds and caches the page
 * fragments.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.adapter.IconPagerAdapter;
import cn.quanezo.zyh.yijinyi.fragment.CirclesFragment;

import com.cxb.library.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 首次启动的引导页，三页 CirclesFragment。第三页的按钮打开首页并关闭本页。
 */
@ContentView(R.layout.ac_circles_default)
public class CirclesDefaultActivity extends BaseActivity {
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;

    @Override
    public void init() {
        // The support FragmentManager is needed because CirclesAdapter is a support-library
        // FragmentPagerAdapter.
        viewPager.setAdapter(new CirclesAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void logic() {

    }

    class CirclesAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

        public CirclesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 each get a new fragment; FragmentPagerAdapter only calls this for a
            // page it has not added yet.
            return CirclesFragment.newInstance(position);
        }

        @Override
        public int getIconResId(int index) {
            // Zero means no icon for any page.
            return 0;
        }

        @Override
        public int getCount() {
            // Fixed page count, so getItem only ever sees positions 0, 1 and 2.
            return 3;
        }
    }
}
