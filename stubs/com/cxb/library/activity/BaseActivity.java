// Stands in for the unavailable com.cxb.library (helper library of the app).
package com.cxb.library.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.xutils.x;

/**
 * Injects the @ContentView layout and @ViewInject fields (if any), then runs init() and logic().
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        init();
        logic();
    }

    public abstract void init();

    protected abstract void logic();

    @Override
    public void onClick(View v) {
    }
}
