// Stands in for the unavailable com.cxb.library (helper library of the app).
package com.cxb.library.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of images loaded with Universal-Image-Loader; turns to the next page every few seconds
 * between resume() and pause().
 */
public class BannerView extends FrameLayout {

    /** One banner image; pic is an absolute image URL. */
    public static class Data {
        private String pic;
    }

    private static final long TURN_DELAY = 3000;

    private final ViewPager pager;
    private List<Data> data = new ArrayList<Data>();
    private boolean resumed;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
            }
            postDelayed(this, TURN_DELAY);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // New data rebuilds every page.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                ImageLoader.getInstance().displayImage(data.get(position).pic, image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setData(List<Data> data) {
        this.data = data == null ? new ArrayList<Data>() : data;
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
    }

    public void resume() {
        if (!resumed) {
            resumed = true;
            postDelayed(turn, TURN_DELAY);
        }
    }

    public void pause() {
        resumed = false;
        removeCallbacks(turn);
    }
}
