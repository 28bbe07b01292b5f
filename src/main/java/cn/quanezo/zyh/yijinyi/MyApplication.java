package cn.quanezo.zyh.yijinyi;

import com.cxb.library.LibraryApplication;

/**
 * 应用入口。xUtils 与 Universal-Image-Loader 由 LibraryApplication 初始化。
 */
public class MyApplication extends LibraryApplication {
    //是否已登录，启动时由 SP_AUTO_LOGIN 的 autoLogin 恢复
    public static boolean isLogin;
}
