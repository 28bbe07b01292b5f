// Stand-in for com.polites.android.GestureImageView: a plain ImageView (the app only sizes it and loads an image into it).
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
