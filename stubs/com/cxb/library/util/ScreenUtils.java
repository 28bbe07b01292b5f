// Stands in for the unavailable com.cxb.library (helper library of the app).
package com.cxb.library.util;

import android.content.Context;

public class ScreenUtils {

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
