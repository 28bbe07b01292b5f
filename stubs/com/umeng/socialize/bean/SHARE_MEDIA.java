// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (UMeng share SDK, not rebuilt): the share targets the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ
}
