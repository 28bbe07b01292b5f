/*
 * Shared string keys; UpdateManager reads KEY_RESULTS as a JSON field of the version reply, and
 * RESULTS holds the same text, so either matches that field.
 */
package cn.quanezo.zyh.yijinyi.utils;

public class Constants {
    public static final String ERRORMSG = "errormsg";
    public static final String RESULTS = "results";
    public static final String LIST = "list";
    public static final String PAGE = "page";
    public static final String SP_USER = "sp_userinfo";
    public static final String SP_AUTO_LOGIN = "SP_AUTO_LOGIN";
    public static final String USER_ID = "user_id";
    public static final String KEY_RESULTS = "results";
    public static final String DATA = "bundle_data";
}
