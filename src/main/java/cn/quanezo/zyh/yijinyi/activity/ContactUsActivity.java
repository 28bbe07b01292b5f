/*
 * Shows two server-hosted images and a call row. Tapping the row opens the phone dialler with a
 * fixed number. Tapping either image opens DisPlayImageActivity with that image's path. The call
 * row has its own anonymous listener, while both images share the activity's onClick, which picks
 * the path by view id.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_contact_us)
public class ContactUsActivity extends BaseActivity {
    @ViewInject(R.id.haojie)
    private ImageView haojie;
    @ViewInject(R.id.gongzhonghao)
    private ImageView gongzhonghao;
    @ViewInject(R.id.call)
    private RelativeLayout call;
    private ImageView imageview;

    @Override
    public void init() {
        ImageLoader.getInstance().displayImage(InterfaceUrl.BASE_URL + "/data/app/hjwx.png", haojie);
        ImageLoader.getInstance().displayImage(InterfaceUrl.BASE_URL + "/data/app/gzhwx.png", gongzhonghao);
        imageview = new ImageView(this);
        imageview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void logic() {
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call();
            }
        });
        // Passing this compiles because BaseActivity is a View.OnClickListener; the onClick
        // override below handles these two ids.
        gongzhonghao.setOnClickListener(this);
        haojie.setOnClickListener(this);
    }

    private void call() {
        // ACTION_DIAL only fills in the dialler, so the user still confirms the call and no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.haojie:
                Intent intent=new Intent(this, DisPlayImageActivity.class);
                // The extra "url0" carries only the path under the server root, without BASE_URL.
                intent.putExtra("url0", "/data/app/hjwx.png");
                startActivity(intent);
                break;
            case R.id.gongzhonghao:
                Intent intent1=new Intent(this, DisPlayImageActivity.class);
                intent1.putExtra("url0", "/data/app/gzhwx.png");
                startActivity(intent1);
                break;
        }
    }
}
