// Stand-in for com.umeng.socialize.media.UMImage (UMeng share SDK, not rebuilt): a share image, unused by the plain-text share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String imageUrl) {
    }
}
