// Stand-in for com.startsmake.mainnavigatetabbar.widget.MainNavigateTabBar: a bottom tab bar that shows one support Fragment at a time.
package com.startsmake.mainnavigatetabbar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.startsmake.mainnavigatetabbar.R;

import java.util.ArrayList;
import java.util.List;

public class MainNavigateTabBar extends LinearLayout implements View.OnClickListener {

    private static final String KEY_SELECTED = "MainNavigateTabBar.selected";

    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final int mContainerId;
    private int mTabTextColor = Color.GRAY;
    private int mSelectedTabTextColor = Color.BLACK;
    private int mSelected = -1;
    private int mStartIndex = 0;
    private OnTabSelectedListener mListener;

    public MainNavigateTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainNavigateTabBar);
        mContainerId = a.getResourceId(R.styleable.MainNavigateTabBar_containerId, 0);
        a.recycle();
    }

    public void addTab(Class<? extends Fragment> fragmentClass, TabParam param) {
        ViewHolder holder = new ViewHolder();
        holder.tabIndex = mHolders.size();
        holder.fragmentClass = fragmentClass;
        holder.param = param;
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setClickable(true);
        holder.icon = new ImageView(getContext());
        holder.title = new TextView(getContext());
        holder.title.setText(param.title);
        holder.title.setGravity(Gravity.CENTER);
        tab.addView(holder.icon);
        tab.addView(holder.title);
        tab.setTag(holder);
        tab.setOnClickListener(this);
        holder.tabView = tab;
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mHolders.add(holder);
        if (holder.tabIndex == mStartIndex) {
            showTab(holder.tabIndex);
        } else {
            updateTabs();
        }
    }

    @Override
    public void onClick(View v) {
        select(((ViewHolder) v.getTag()).tabIndex);
    }

    public void setCurrentSelectedTab(int index) {
        select(index);
    }

    private void select(int index) {
        showTab(index);
        if (mListener != null) {
            mListener.onTabSelected(mHolders.get(index));
        }
    }

    private FragmentManager fragmentManager() {
        return ((FragmentActivity) getContext()).getSupportFragmentManager();
    }

    private void showTab(int index) {
        FragmentManager fm = fragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (ViewHolder h : mHolders) {
            if (h.fragment == null) {
                h.fragment = fm.findFragmentByTag(h.param.title);
            }
            if (h.tabIndex == index) {
                if (h.fragment == null) {
                    h.fragment = Fragment.instantiate(getContext(), h.fragmentClass.getName());
                    ft.add(mContainerId, h.fragment, h.param.title);
                } else {
                    ft.show(h.fragment);
                }
            } else if (h.fragment != null) {
                ft.hide(h.fragment);
            }
        }
        ft.commitAllowingStateLoss();
        mSelected = index;
        updateTabs();
    }

    private void updateTabs() {
        for (ViewHolder h : mHolders) {
            boolean selected = h.tabIndex == mSelected;
            h.icon.setImageResource(selected ? h.param.selectedIconRes : h.param.iconRes);
            h.title.setTextColor(selected ? mSelectedTabTextColor : mTabTextColor);
        }
    }

    /** Detaches and re-attaches the current tab's fragment so that its view is built anew. */
    public void refreshFragment() {
        if (mSelected < 0 || mHolders.get(mSelected).fragment == null) {
            return;
        }
        Fragment f = mHolders.get(mSelected).fragment;
        fragmentManager().beginTransaction().detach(f).commitAllowingStateLoss();
        fragmentManager().beginTransaction().attach(f).commitAllowingStateLoss();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putInt(KEY_SELECTED, mSelected);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mStartIndex = savedInstanceState.getInt(KEY_SELECTED, 0);
        }
    }

    public void setTabSelectListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public void setTabTextColor(int color) {
        mTabTextColor = color;
        updateTabs();
    }

    public void setSelectedTabTextColor(int color) {
        mSelectedTabTextColor = color;
        updateTabs();
    }

    public interface OnTabSelectedListener {
        void onTabSelected(ViewHolder holder);
    }

    public static class ViewHolder {
        public int tabIndex;
        public View tabView;
        ImageView icon;
        TextView title;
        Class<? extends Fragment> fragmentClass;
        TabParam param;
        Fragment fragment;
    }

    public static class TabParam {
        int iconRes;
        int selectedIconRes;
        String title;

        public TabParam(int iconRes, int selectedIconRes, String title) {
            this.iconRes = iconRes;
            this.selectedIconRes = selectedIconRes;
            this.title = title;
        }
    }
}
