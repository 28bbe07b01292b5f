/*
 * Static screen: init and logic are empty, so everything shown comes from the injected layout and
 * nothing is fetched.
 */
package cn.quanezo.zyh.yijinyi.activity;

import cn.quanezo.zyh.yijinyi.R;

import com.cxb.library.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;

/**
 *    投资协议页面，协议文字写在布局里（@string/invest_xieyi）
 */
@ContentView(R.layout.ac_invest_xieyi)
public class InvestXieyiActivity extends BaseActivity {
    @Override
    public void init() {

    }

    @Override
    protected void logic() {

    }
}
