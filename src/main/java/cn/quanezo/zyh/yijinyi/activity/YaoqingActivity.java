/*
 * Invite screen: shows a download QR image loaded by ImageLoader, opens FriendsListActivity from
 * the title bar's right area, and shares a fixed download page with text, title and image through
 * the share library's ShareAction. The three share buttons and the QR image use this activity as
 * click listener, and onClick maps each view id either to a platform or to a full-screen image
 * screen. Results returning to onActivityResult are forwarded to UMShareAPI.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.activity.BaseActivity;
import com.cxb.library.widget.EaseTitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_yaoqing)
public class YaoqingActivity extends BaseActivity {
    @ViewInject(R.id.weiCircle)
    private LinearLayout weiCircle;
    @ViewInject(R.id.weixin)
    private LinearLayout weixin;
    @ViewInject(R.id.qq)
    private LinearLayout qq;
    @ViewInject(R.id.erweima)
    private ImageView erWeima;
    @ViewInject(R.id.titleBar)
    private EaseTitleBar titleBar;
    SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] {
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ
    };

    @Override
    public void init() {
        ImageLoader.getInstance().displayImage(InterfaceUrl.DOWNLOAD_YJY_APP,erWeima);
        titleBar.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(YaoqingActivity.this,FriendsListActivity.class));
            }
        });
        // Passing this routes these four views to onClick below; the title bar's right area has
        // its own anonymous listener instead.
        weiCircle.setOnClickListener(this);
        weixin.setOnClickListener(this);
        qq.setOnClickListener(this);
        erWeima.setOnClickListener(this);
    }

    @Override
    protected void logic() {

    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the ids handled here; any other id gets no further
        // action.
        super.onClick(v);
        if(v.getId()==R.id.weiCircle){
            share(SHARE_MEDIA.WEIXIN_CIRCLE);
        }else if(v.getId()==R.id.weixin){
            share(SHARE_MEDIA.WEIXIN);
        }else if(v.getId()==R.id.qq){
            share(SHARE_MEDIA.QQ);
        }else if(v.getId()==R.id.erweima){
            Intent intent = new Intent(this, DisPlayImageActivity.class);
            // DisPlayImageActivity receives a relative path under the url0 key, not
            // InterfaceUrl.DOWNLOAD_YJY_APP as used for the thumbnail in init.
            intent.putExtra("url0","data/app/downloadyijinyiapp.png");
            startActivity(intent);
        }
    }

    private void share(SHARE_MEDIA platform){
        // Every platform gets the same image, text, title and target page; only the platform
        // differs.
        UMImage image = new UMImage(this, InterfaceUrl.BASE_URL+"/themes/theme_default/yijinyi/dqFFFIYnRkZGSS90ZXN0aW5QcmUvMjAxNi8wNS8xMi8xNC80MjAwNTUxNC84.png");
        new ShareAction(this).setPlatform(platform)//传入平台
                .withText("欢迎使用易金易客户端下载")//分享内容
                .withTitle("易金易客户端下载")//分享标题
                .withTargetUrl(InterfaceUrl.BASE_URL+"/yijinyier.html")//分享内容跳转地址
                .withMedia(image)    //分享图片
                .share();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the share library finish its callbacks after control returns
        // from the other app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
