// Stands in for the unavailable com.cxb.library (helper library of the app).
package com.cxb.library.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal loading dialog, made for the context it is shown in.
 */
public class DataLoadUtil {

    private ProgressDialog dialog;
    private Context owner;

    public void showloadingView(Context context) {
        if (dialog != null && dialog.isShowing()) {
            if (owner == context) {
                return;
            }
            dialog.dismiss();
        }
        owner = context;
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public boolean isClose() {
        return dialog == null || !dialog.isShowing();
    }

    public void setLoadEnd() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            owner = null;
        }
    }
}
