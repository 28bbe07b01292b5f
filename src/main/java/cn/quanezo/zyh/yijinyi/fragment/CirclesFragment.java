/*
 * Builds one of three welcome pages from the ac_start layout, chosen by the index given to
 * newInstance. Content 0 and 1 set a background and reveal a text view. Content 2 sets the last
 * background and reveals a button that opens MainActivity and finishes the host activity. The
 * index is written to the saved state and read back in onCreate, so it survives recreation.
 */
package cn.quanezo.zyh.yijinyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.activity.MainActivity;

public final class CirclesFragment extends Fragment {

    /**
     * Bundle key under which mContent is saved and restored.
     */
    private static final String KEY_CONTENT = "TestFragment:Content";

    private int mContent;

    public static CirclesFragment newInstance(int content) {
        CirclesFragment fragment = new CirclesFragment();

        // Stored on the field, not in the arguments Bundle; onSaveInstanceState keeps it.
        fragment.mContent = content;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only overrides the value when a saved state holds the key; otherwise the value set by
        // newInstance stays.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getInt(KEY_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.ac_start, null);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rlayout);

        // Values other than 0, 1 and 2 match no case, and the layout is returned with no
        // background change and no view revealed.
        switch (mContent) {
            case 0:
                layout.setBackgroundResource(R.mipmap.welcome_page_one);
                TextView content1 = (TextView) view.findViewById(R.id.content1);
                content1.setVisibility(View.VISIBLE);
                break;
            case 1:
                layout.setBackgroundResource(R.mipmap.welcome_page_two);
                TextView content2 = (TextView) view.findViewById(R.id.content2);
                content2.setVisibility(View.VISIBLE);
                break;
            case 2:
                layout.setBackgroundResource(R.mipmap.welcome_page_three);
                TextView button = (TextView) view.findViewById(R.id.log);
                button.setVisibility(View.VISIBLE);
                button.setText(getResources().getString(R.string.just_now));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        // Finishing the host removes the welcome screens from the back stack, so
                        // pressing back from MainActivity does not return to them.
                        getActivity().finish();
                    }
                });
                break;
        }
        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT, mContent);
    }
}
