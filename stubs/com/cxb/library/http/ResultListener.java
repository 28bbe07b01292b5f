// Stands in for the unavailable com.cxb.library (helper library of the app).
package com.cxb.library.http;

/**
 * Receives the raw response body of a request, or its error, on the main thread.
 */
public interface ResultListener {

    void getHttpResult(String result);

    void onError(Throwable ex);
}
