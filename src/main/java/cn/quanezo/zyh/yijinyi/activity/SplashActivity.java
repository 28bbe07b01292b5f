/*
 * Splash screen: shows the app version, fades the root layout in and, on a background thread,
 * waits about two seconds before choosing the next screen. It copies the saved auto-login flag
 * into MyApplication.isLogin. Then it checks a per-version "once" flag: the first launch of each
 * version name goes to CirclesDefaultActivity and clears the flag, and every later launch goes to
 * MainActivity. The layout is set by hand in initView, since this class has no @ContentView.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quanezo.zyh.yijinyi.MyApplication;
import cn.quanezo.zyh.yijinyi.R;

import com.cxb.library.activity.BaseActivity;

public class SplashActivity extends BaseActivity {
    private RelativeLayout rootLayout;
    private TextView versionText;
    /**
     * Total splash delay in milliseconds.
     */
    private static final int sleepTime = 2000;

    @Override
    public void init() {
        initView();
    }

    @Override
    protected void logic() {

    }

    protected void initView() {
        setContentView(R.layout.ac_splash);

        rootLayout = (RelativeLayout) findViewById(R.id.splash_root);
        versionText = (TextView) findViewById(R.id.tv_version);

        versionText.setText("易金易 V" + getVersion());

        // Fades from 30% to full opacity over 1500 ms, which ends before the 2000 ms wait is over.
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(1500);
        rootLayout.startAnimation(animation);
        start();
    }

    private void start() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                long start = System.currentTimeMillis();
                // Nothing runs between the two timestamps, so costTime is about 0 and the thread
                // sleeps close to the full 2000 ms.
                long costTime = System.currentTimeMillis() - start;
                // 等待sleeptime时长
                if (sleepTime - costTime > 0) {
                    try {
                        Thread.sleep(sleepTime - costTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } // 初始化参数
                final SharedPreferences sp = getSharedPreferences("yijinyi",
                        MODE_PRIVATE);
                // The key embeds the version name, so the key for a version name X is "once" + X;
                // a new version name means a fresh key whose default of true routes once more to
                // CirclesDefaultActivity.
                boolean once = sp.getBoolean("once" + getVersion(), true);
                SharedPreferences sharedPreferences = getSharedPreferences("SP_AUTO_LOGIN", Context.MODE_PRIVATE);
                boolean autoLogin = sharedPreferences.getBoolean("autoLogin", false);
                // Set before either navigation, so the next screen sees the restored login state.
                MyApplication.isLogin=autoLogin;
                if (once) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("once" + getVersion(), false);
                    editor.commit();
                    startActivity(new Intent(SplashActivity.this, CirclesDefaultActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }

            }
        }).start();
    }

    private String getVersion() {
        // Returned when the package lookup fails; the "once" key then uses this fallback text in
        // place of a version name.
        String versionName = "版本号错误";
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
