// Stands in for the unavailable com.cxb.library (helper library of the app).
package com.cxb.library.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on a "get code" button: disabled and showing the seconds left while running,
 * back to its own text and enabled at the end.
 */
public class TimeCount extends CountDownTimer {

    private final TextView view;
    private final CharSequence text;

    private TimeCount(long millisInFuture, long interval, TextView view) {
        super(millisInFuture, interval);
        this.view = view;
        this.text = view.getText();
    }

    public static TimeCount getInstance(long millisInFuture, long interval, TextView view, Context context) {
        return new TimeCount(millisInFuture, interval, view);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setEnabled(false);
        view.setText((millisUntilFinished + 999) / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        view.setText(text);
        view.setEnabled(true);
    }
}
