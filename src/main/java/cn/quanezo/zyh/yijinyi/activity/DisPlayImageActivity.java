/*
 * Shows one server image in a square gesture view whose side is 80% of the screen width.
 * ImageLoader loads it from BASE_URL plus the path in the intent's "url0", and the screen finishes
 * when the user touches outside the window.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.util.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.polites.android.GestureImageView;

import org.xutils.view.annotation.ViewInject;

public class DisPlayImageActivity extends Activity{

	@ViewInject(R.id.gestureImageView)
	private GestureImageView gestureImageView;

	String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager);
		gestureImageView=(GestureImageView) findViewById(R.id.gestureImageView);
		//屏幕宽度的80%
		int screenWidth = (int) (0.8*ScreenUtils.getScreenWidth(this));
		setFinishOnTouchOutside(true);
		gestureImageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
		url = this.getIntent().getStringExtra("url0");
		ImageLoader.getInstance().displayImage(InterfaceUrl.BASE_URL + url, gestureImageView);

	}

}
