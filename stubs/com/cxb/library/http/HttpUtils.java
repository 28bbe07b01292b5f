// Stands in for the unavailable com.cxb.library (helper library of the app).
package com.cxb.library.http;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Posts through xUtils and hands the whole response body, or the error, to the listener.
 */
public class HttpUtils {

    public static void post(RequestParams params, final ResultListener listener) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                listener.getHttpResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.onError(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
