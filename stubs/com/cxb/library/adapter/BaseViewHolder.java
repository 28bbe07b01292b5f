// Stands in for the unavailable com.cxb.library (helper library of the app).
package com.cxb.library.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Finds and keeps the views of one list row.
 */
public class BaseViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();
    private final View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
