package cn.quanezo.zyh.yijinyi;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
* 与 {@link WBShareCallBackActivity} 对应的Callback回调类，
* 接收微博返回分享结果。
*/
public class WBShareActivity extends WBShareCallBackActivity{

}
