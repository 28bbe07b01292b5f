/*
 * Adds a fixed pixel gap under every row, the last one included; only the bottom offset is set.
 */
package cn.quanezo.zyh.yijinyi.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表行之间的间距，单位像素，加在每行下方。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The other sides of outRect are left as they were passed in.
        outRect.bottom = space;
    }
}
