// Stands in for the unavailable com.cxb.library (helper library of the app).
package com.cxb.library.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * A ScrollView that can be pulled past its ends. On release it reports the pull in pixels:
 * negative when pulled down at the top, positive when pulled up at the bottom. While pulled,
 * the child follows the finger at half the distance.
 */
public class ElasticScrollView extends ScrollView {

    public interface OnElasticScrollViewListener {
        void slidingdistance(int y);
    }

    private OnElasticScrollViewListener listener;
    private final int touchSlop;
    private float downY;
    private float pullStartY;
    private boolean pulling;
    private boolean fromTop;
    private int pull;

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnElasticScrollViewListener(OnElasticScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                pulling = false;
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling) {
                    float moved = y - downY;
                    boolean atTop = moved > touchSlop && !canScrollVertically(-1);
                    boolean atBottom = moved < -touchSlop && !canScrollVertically(1);
                    if (!atTop && !atBottom) {
                        break;
                    }
                    // The pull takes over the gesture: children and the scroll get a cancel.
                    pulling = true;
                    fromTop = atTop;
                    pullStartY = y;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                pull = (int) (pullStartY - y);
                pull = fromTop ? Math.min(pull, 0) : Math.max(pull, 0);
                showPull(-pull / 2f);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    showPull(0);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                        listener.slidingdistance(pull);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showPull(float translation) {
        View child = getChildAt(0);
        if (child != null) {
            child.setTranslationY(translation);
        }
    }
}
