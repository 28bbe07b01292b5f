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
 * before the view is returned, so before it is attached to a window.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        init();
        logic();
        return view;
    }

    public abstract void init();

    protected abstract void logic();

    @Override
    public void onClick(View v) {
    }
}
