// Stand-in for com.umeng.socialize.media.WBShareCallBackActivity (UMeng share SDK, not rebuilt): Weibo's share result screen; without the SDK it just closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
