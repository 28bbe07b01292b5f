/*
 * Shows three investment-management pages in a swipeable ViewPager with a fixed tab indicator
 * above it. init builds parallel title and fragment arrays, wraps the fragment array in an inner
 * FragmentPagerAdapter, attaches that adapter to the pager and only then binds the indicator to
 * the same pager.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.bingoogolapple.bgaindicator.BGAFixedIndicator;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.fragment.BidFragment;
import cn.quanezo.zyh.yijinyi.fragment.CollectionFragment;
import cn.quanezo.zyh.yijinyi.fragment.ReceivablesFragment;

import com.cxb.library.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 投资管理页面
 */
@ContentView(R.layout.ac_investment_management)
public class InvestmentManagementActivity extends BaseActivity {
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout mRefreshLayout;

    @ViewInject(R.id.indicator)
    private BGAFixedIndicator mIndicator;

    @ViewInject(R.id.vp_viewpager_content)
    private ViewPager mContentViewPager;

    private ContentViewPagerAdapter mContentViewPagerAdapter;

    /**
     * Parallel to mFragments: index i is the tab title of fragment i, so both arrays must keep the
     * same length and order.
     */
    private String[] mTitles;
    private Fragment[] mFragments;

    @Override
    public void init() {
        mTitles = new String[]{"收款中","投标中","收款明细"};
        // Each fragment is created once here and reused by the adapter; the order (collection,
        // bid, receivables) must match mTitles.
        mFragments = new Fragment[]{new CollectionFragment(),new BidFragment(),new ReceivablesFragment()};

        mContentViewPagerAdapter = new ContentViewPagerAdapter(getSupportFragmentManager());

        mContentViewPager.setAdapter(mContentViewPagerAdapter);

        mIndicator.initData(0, mContentViewPager);
    }

    @Override
    protected void logic() {

    }

    /**
     * Serves pages straight from the outer activity's arrays: getCount and getItem read
     * mFragments, and getPageTitle reads mTitles at the same position, so a title array shorter
     * than mFragments would throw ArrayIndexOutOfBoundsException.
     */
    class ContentViewPagerAdapter extends FragmentPagerAdapter {

        public ContentViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
