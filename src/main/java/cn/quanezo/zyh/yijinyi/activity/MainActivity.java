/*
 * Hosts four bottom tabs (home, current, fixed-term, personal) in a MainNavigateTabBar and
 * requires login for the last three. onCreate registers the activity in
 * LibraryApplication.activityMap, loads the login flag from SP_AUTO_LOGIN, then builds the tab
 * bar. Selecting tab 1 to 3 while logged out opens LoginActivity and finishes this one.
 * HomeFragment switches tabs through the isHuoQi and isDingqi callbacks, which this activity wires
 * up as each HomeFragment attaches.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.quanezo.zyh.yijinyi.MyApplication;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.fragment.DingqiFragment;
import cn.quanezo.zyh.yijinyi.fragment.HomeFragment;
import cn.quanezo.zyh.yijinyi.fragment.HuoqiBaoFragment;
import cn.quanezo.zyh.yijinyi.fragment.PersonFragment;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;

import com.cxb.library.LibraryApplication;
import com.cxb.library.activity.BaseActivity;
import com.startsmake.mainnavigatetabbar.widget.MainNavigateTabBar;

public class MainActivity extends BaseActivity implements MainNavigateTabBar.OnTabSelectedListener, HomeFragment.OnHomeClickListener{

    /**
     * 底部菜单栏
     */
    private MainNavigateTabBar mNavigateTabBar;

    private static final String TAG_PAGE_HOME = "首页";

    private static final String TAG_PAGE_PERSON = "我的";
    private static final String TAG_PAGE_DINGQI = "定期宝";
    private static final String TAG_PAGE_HUOQI = "活期宝";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Stored under the key LoginActivity.startToMain looks up to finish this instance after a
        // login.
        LibraryApplication.activityMap.put("MainActivity", this);
        //读取登录状态
        MyApplication.isLogin =  this.getSharedPreferences("SP_AUTO_LOGIN",MODE_PRIVATE).getBoolean("autoLogin",false);
        mNavigateTabBar = (MainNavigateTabBar) findViewById(R.id.mainTabBar);
        //设置选中监听
        mNavigateTabBar.setTabSelectListener(this);
        //设置保存上一次选中时的效果
        mNavigateTabBar.onRestoreInstanceState(savedInstanceState);
        initBottomMenu();
    }

    /**
     * 对底部菜单栏进行初始化设置
     */
    private void initBottomMenu() {
        mNavigateTabBar.setTabTextColor(getResources().getColor(R.color.blue_btn_disabled));
        mNavigateTabBar.setSelectedTabTextColor(getResources().getColor(R.color.orange_btn_normal));
        // The add order fixes the tab indexes used in onTabSelected, isHuoQi and isDingqi: 0 home,
        // 1 current, 2 fixed-term, 3 personal.
        mNavigateTabBar.addTab(HomeFragment.class, new MainNavigateTabBar.TabParam(R.mipmap.tab_home_normal, R.mipmap.tab_home_p, TAG_PAGE_HOME));
        mNavigateTabBar.addTab(HuoqiBaoFragment.class , new MainNavigateTabBar.TabParam(R.mipmap.tab_current_normal,R.mipmap.tab_current_p,TAG_PAGE_HUOQI));
        mNavigateTabBar.addTab(DingqiFragment.class , new MainNavigateTabBar.TabParam(R.mipmap.tab_basis_normal,R.mipmap.tab_basis_p,TAG_PAGE_DINGQI));
        mNavigateTabBar.addTab(PersonFragment.class , new MainNavigateTabBar.TabParam(R.mipmap.tab_my_normal,R.mipmap.tab_my_p,TAG_PAGE_PERSON));
    }

    @Override
    public void init() {

    }

    @Override
    protected void logic() {

    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Runs for every attaching HomeFragment, including one recreated after a restore, so its
        // callbacks always reach this activity.
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).setOnHomeClickListener(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mNavigateTabBar.onSaveInstanceState(outState);
    }

    @Override
    public void onTabSelected(MainNavigateTabBar.ViewHolder holder) {
        // Index 0 (home) is open to everyone; indexes 1 to 3 require login.
        switch (holder.tabIndex){
            case 0: break;
            case 1:
                checkLogin();
                break;
            case 2:
                checkLogin();
                break;
            case 3:
                checkLogin();
                break;
            default:break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //刷新底部栏的fragment
        super.onNewIntent(intent);
        mNavigateTabBar.refreshFragment();
    }

    /**
     * LoginActivity starts a new MainActivity both on success and on back, and that instance
     * rereads the flag in onCreate.
     */
    private void checkLogin(){
        //判断是不是登录状态，没登录跳转到登录页
        if(!MyApplication.isLogin){
            startActivity(new Intent(MainActivity.this,LoginActivity.class));
           this.finish();
        }
    }

    /**
     * 取消加载dialog
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtil.dismissDialog();
    }

    /**
     * 回调方法，HomeFragment页面跳转HuoqiBaoFragment
     */
    @Override
    public void isHuoQi() {
        // Index 1 is the current-deposit tab, given the add order in initBottomMenu.
        mNavigateTabBar.setCurrentSelectedTab(1);
    }

    /**
     * 回调方法，HomeFragment页面跳转DingQiFragment
     */
    @Override
    public void isDingqi() {
        // Index 2 is the fixed-term tab, given the same add order.
        mNavigateTabBar.setCurrentSelectedTab(2);
    }
}
