/*
 * Item decoration that reserves a strip under each row and paints it only between visible rows.
 * The strip height scales with screen density and is at least one pixel.
 */
package cn.quanezo.zyh.yijinyi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表的分割线：每两行之间画一条 1dp 的灰线。
 */
public class Divider extends RecyclerView.ItemDecoration {
    private Paint paint;
    private int height;

    public Divider(Context context) {
        // Density is truncated to an int and floored at 1px, e.g. 2.75 gives 2px and 0.75 gives
        // 1px.
        height = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        paint = new Paint();
        paint.setColor(0xFFE0E0E0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The strip is reserved under every item, including the last one, even though onDraw
        // leaves the last one unpainted.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line is inset by the list's horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The last visible child is skipped, so no line is drawn below the bottom visible row.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            // The line starts at the child's bottom edge, inside the space that getItemOffsets
            // reserved.
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
