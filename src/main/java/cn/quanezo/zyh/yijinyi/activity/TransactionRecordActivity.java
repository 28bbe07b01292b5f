/*
 * Hosts three record tabs in a ViewPager with a fixed indicator above it. Two parallel arrays back
 * the tabs: titles and fragment instances, matched by index. init fills both arrays before it
 * creates the adapter, because the adapter reads them for its count, pages and titles. The pager
 * is then bound to the indicator.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.bingoogolapple.bgaindicator.BGAFixedIndicator;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.fragment.FundRecordFragment;
import cn.quanezo.zyh.yijinyi.fragment.TakeInRecordFragment;
import cn.quanezo.zyh.yijinyi.fragment.TakeoutRecordFragment;

import com.cxb.library.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_transaction_record)
public class TransactionRecordActivity extends BaseActivity {
    @ViewInject(R.id.indicator)
    private BGAFixedIndicator mIndicator;
    @ViewInject(R.id.vp_viewpager_content)
    private ViewPager mContentViewPager;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout mRefreshLayout;

    /**
     * Index i here labels mFragments[i]; both arrays must keep the same length, because getCount
     * uses the fragment array while getPageTitle indexes this one.
     */
    private String[] mTitles;

    private Fragment[] mFragments;

    private ContentViewPagerAdapter mContentViewPagerAdapter;
    @Override
    public void init() {
        mTitles = new String[]{"资金记录", "提现记录", "充值记录"};
        mFragments = new Fragment[]{
                new FundRecordFragment(),
                new TakeoutRecordFragment(),
                new TakeInRecordFragment()};
        // The adapter is created only after the arrays exist, because every adapter method reads
        // them.
        mContentViewPagerAdapter = new ContentViewPagerAdapter(getSupportFragmentManager());
        mContentViewPager.setAdapter(mContentViewPagerAdapter);
        // Binds the indicator after the adapter is set, so it can take its titles from the pager.
        mIndicator.initData(0, mContentViewPager);
    }

    @Override
    protected void logic() {

    }

    /**
     * An inner, non-static class, so it reads the activity's arrays directly.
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
            // Hands back the instances built in init rather than creating a new fragment per call.
            return mFragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
