// Stands in for the unavailable com.cxb.library (helper library of the app).
package com.cxb.library.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * Inflates the @ContentView layout and injects @ViewInject fields, then runs init() and logic()
 * once the view exists.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        logic();
    }

    public abstract void init();

    protected abstract void logic();

    @Override
    public void onClick(View v) {
    }
}
