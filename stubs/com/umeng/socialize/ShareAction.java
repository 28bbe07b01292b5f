// Stand-in for com.umeng.socialize.ShareAction (UMeng share SDK, not rebuilt): share() opens Android's own share chooser.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private final Activity mActivity;
    private String mText;
    private String mTitle;
    private String mTargetUrl;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    /** The chooser lets the user pick the app, so the platform is not used. */
    public ShareAction setPlatform(SHARE_MEDIA platform) {
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
        return this;
    }

    /** A plain-text share carries no image. */
    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        send.putExtra(Intent.EXTRA_TEXT, mTargetUrl == null ? mText : mText + "\n" + mTargetUrl);
        mActivity.startActivity(Intent.createChooser(send, mTitle));
    }
}
