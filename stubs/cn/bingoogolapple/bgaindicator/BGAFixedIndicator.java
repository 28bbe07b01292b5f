// Stand-in for cn.bingoogolapple.bgaindicator.BGAFixedIndicator: a row of page titles that follows a ViewPager.
package cn.bingoogolapple.bgaindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BGAFixedIndicator extends LinearLayout implements View.OnClickListener {

    private static final int COLOR_NORMAL = Color.DKGRAY;
    private static final int COLOR_SELECTED = 0xFFFF7F00;

    private ViewPager mViewPager;

    public BGAFixedIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void initData(int currentTab, ViewPager viewPager) {
        mViewPager = viewPager;
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, padding, 0, padding);
            title.setTag(i);
            title.setOnClickListener(this);
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highlight(position);
            }
        });
        viewPager.setCurrentItem(currentTab);
        highlight(currentTab);
    }

    @Override
    public void onClick(View v) {
        mViewPager.setCurrentItem((Integer) v.getTag());
    }

    private void highlight(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) getChildAt(i);
            title.setSelected(i == position);
            title.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
