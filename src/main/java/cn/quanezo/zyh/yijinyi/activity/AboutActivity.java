/*
 * Shows a single "about" image, fetched from the server into the layout's ImageView when the
 * screen initialises, and does nothing else.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.widget.ImageView;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_about)
public class AboutActivity extends BaseActivity {
    @ViewInject(R.id.aboutUs)
    ImageView about;
    @Override
    public void init() {
        // The image loads asynchronously, after init has returned.
        ImageLoader.getInstance().displayImage(InterfaceUrl.BASE_URL + "data/app/gywm.png", about);
    }

    @Override
    protected void logic() {

    }

}
