/*
 * Shows one loan item's detail as four swipeable tabs under a title bar. init reads the loan id
 * and an optional title from the launching intent. It hands the same id to each of the four tab
 * fragments through one Bundle, then fills the parallel title and fragment arrays that the inner
 * adapter serves from. The indicator is bound to the pager only after the pager has its adapter.
 * logic is empty, so all setup happens in init.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import cn.bingoogolapple.bgaindicator.BGAFixedIndicator;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.fragment.InvestCPXQFragment;
import cn.quanezo.zyh.yijinyi.fragment.InvestCPZLFragment;
import cn.quanezo.zyh.yijinyi.fragment.InvestMessageFragment;
import cn.quanezo.zyh.yijinyi.fragment.InvestRecordFragment;

import com.cxb.library.activity.BaseActivity;
import com.cxb.library.widget.EaseTitleBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_yibaobao_detail)
public class YiBaobaoDetailActivity extends BaseActivity {

    @ViewInject(R.id.titleBar)
    private EaseTitleBar titleBar;

    @ViewInject(R.id.vp_viewpager_content)
    private ViewPager mContentViewPager;

    @ViewInject(R.id.indicator)
    private BGAFixedIndicator mIndicator;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout mRefreshLayout;

    private ContentViewPagerAdapter mContentViewPagerAdapter;

    private InvestMessageFragment investMessageFragment;
    private InvestCPXQFragment investCPXQFragment;
    private InvestCPZLFragment investCPZLFragment;
    private InvestRecordFragment investRecordFragment;

    private String[] mTitles;
    private Fragment[] mFragments;

    private String borrowId;
    private String title = "";

    @Override
    public void init() {
        // The id arrives under "bundle_data" and is passed on under that same key, so the
        // fragments must read it with this key. If the extra is absent, null is passed on.
        borrowId = getIntent().getStringExtra("bundle_data");
        // This replaces the "" default with null when the extra is absent; TextUtils.isEmpty below
        // treats null and "" alike, so the title bar then keeps its layout title.
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)){
            titleBar.setTitle(title);
        }
        // The same Bundle object is set as the arguments of all four fragments, each holding only
        // the loan id.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_data",borrowId);
        investMessageFragment = new InvestMessageFragment();
        investMessageFragment.setArguments(bundle);
        investCPXQFragment = new InvestCPXQFragment();
        investCPXQFragment.setArguments(bundle);
        investRecordFragment = new InvestRecordFragment();
        investRecordFragment.setArguments(bundle);
        investCPZLFragment = new InvestCPZLFragment();
        investCPZLFragment.setArguments(bundle);

        // mTitles and mFragments must keep the same length and order. The adapter takes its page
        // count from mFragments and looks up each title by the same position, so a shorter mTitles
        // would throw ArrayIndexOutOfBoundsException in getPageTitle.
        mTitles = new String[]{"投资信息", "产品详情", "产品资料", "投资记录"};
        mFragments = new Fragment[]{investMessageFragment, investCPXQFragment, investCPZLFragment, investRecordFragment};

        mContentViewPagerAdapter = new ContentViewPagerAdapter(getSupportFragmentManager());
        // viewpager加载adapter
        mContentViewPager.setAdapter(mContentViewPagerAdapter);

        // This runs after setAdapter, so the pager already has its pages when the indicator is
        // bound to it.
        mIndicator.initData(0, mContentViewPager);
    }

    @Override
    protected void logic() {

    }

    /**
     * Returns the prebuilt fragments instead of creating new ones in getItem. It therefore depends
     * on init having filled mFragments and mTitles before the pager asks for any page.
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
