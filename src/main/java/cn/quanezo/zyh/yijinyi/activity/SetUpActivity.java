/*
 * Settings screen whose five rows lead to feedback, about, a cache-clearing popup, an update check
 * or a logout dialog, chosen in onClick by view id. Logout writes autoLogin=false to the
 * "SP_AUTO_LOGIN" preferences, which SplashActivity reads at start-up, clears
 * MyApplication.isLogin and opens LoginActivity. The cache popup dims the whole window while it is
 * shown and restores it from its dismiss listener. The popup's confirm button clears the memory
 * and disk caches of Universal Image Loader.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quanezo.zyh.yijinyi.MyApplication;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.utils.UpdateManager;

import com.cxb.library.activity.BaseActivity;
import com.cxb.library.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_setup)
public class SetUpActivity extends BaseActivity {
    @ViewInject(R.id.yjfk)
    private RelativeLayout yjfk;
    @ViewInject(R.id.clear_memory)
    private RelativeLayout clearMemory;
    @ViewInject(R.id.about)
    private RelativeLayout about;
    @ViewInject(R.id.login_out)
    private RelativeLayout logOut;
    @ViewInject(R.id.updateVersion)
    private RelativeLayout updateVersion;

    @Override
    public void init() {
        yjfk.setOnClickListener(this);
        clearMemory.setOnClickListener(this);
        about.setOnClickListener(this);
        logOut.setOnClickListener(this);
        updateVersion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.yjfk:
                startActivity(new Intent(this,FeedbackActivity.class));
                break;
            case R.id.about:
                startActivity(new Intent(this,AboutActivity.class));
                break;
            case R.id.clear_memory:
                showCleanCachePopWindow();
                break;
            case R.id.updateVersion:
                // A new UpdateManager is created on each tap, so no state is kept between checks.
                new UpdateManager(this).checkUpdate();
                break;
            case R.id.login_out:
                // The dialog is built fresh on every tap rather than held in a field.
                createExitDialog().show();
                break;
        }
    }

    @Override
    protected void logic() {

    }

    public AlertDialog createExitDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("温馨提示").setMessage("您确定要退出程序吗?")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This file and key are the same ones SplashActivity reads, so the
                                // next launch starts with isLogin false.
                                SharedPreferences sharedPreferences = getSharedPreferences("SP_AUTO_LOGIN", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putBoolean("autoLogin", false);
                                MyApplication.isLogin = false;
                                // commit() writes synchronously, so the flag is stored before
                                // LoginActivity starts.
                                editor.commit();
                                dialog.dismiss();
                                startActivity(new Intent(SetUpActivity.this, LoginActivity.class));
                                finish();

                            }
                        }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return alert.create();
    }

    public void showCleanCachePopWindow() {
        // The layout's own title, message and confirm texts are overwritten below.
        final View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_unlogin, null);
        // The fourth argument makes the popup focusable, so it takes input away from the activity
        // behind it.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
            }
        });
        // 要为popWindow设置一个背景才有效
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setAnimationStyle(R.style.popWindow_animation);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 设置背景颜色变暗
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // An alpha of 0.7 dims the entire activity window, not just the area behind the popup.
        params.alpha = 0.7f;
        getWindow().setAttributes(params);

        // 消失
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every way the popup closes, both buttons and an outside touch, and puts
                // the alpha back to 1.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        TextView tv1 = (TextView) contentView.findViewById(R.id.tv1);
        TextView tv2 = (TextView) contentView.findViewById(R.id.tv2);
        tv1.setText("清空缓存");
        tv2.setText("确定要清空缓存吗？");
        Button cancel = (Button) contentView.findViewById(R.id.cancel);
        Button sure = (Button) contentView.findViewById(R.id.sure);
        sure.setText("确定");
        // One listener serves both buttons and tells them apart by view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.cancel:
                        popupWindow.dismiss();
                        break;
                    case R.id.sure:
                        try {
                            // Clears the image caches, then waits one second on the click thread
                            // before the toast; the popup stays open until the wait ends.
                            ImageLoader.getInstance().clearMemoryCache();
                            ImageLoader.getInstance().clearDiskCache();
                            Thread.sleep(1000);
                            ToastUtil.showShort(SetUpActivity.this,"清除缓存成功！");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Dismissal comes after the try/catch, so the popup closes even if the
                        // sleep is interrupted.
                        popupWindow.dismiss();
                        break;
                }
            }
        };
        cancel.setOnClickListener(listener);
        sure.setOnClickListener(listener);
    }

}
