/*
 * Shows a static product detail image, fetched from the server's base URL with memory and disk
 * caching. Once the image is cached, reopening the screen can reuse it without downloading it
 * again.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.widget.ImageView;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.activity.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_huoqibao_detail)
public class HuoqiDetailActivity extends BaseActivity {

    @ViewInject(R.id.imageView)
    private ImageView imageView;

    @Override
    public void init() {

    }

    @Override
    protected void logic() {
        //加载图片
        ImageLoader.getInstance().displayImage(InterfaceUrl.BASE_URL+"data/app/hqbxq.png", imageView, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build());
    }
}
