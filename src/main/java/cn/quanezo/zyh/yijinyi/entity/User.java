/*
 * Holds the logged-in user and persists it as the raw JSON row. saveUserInfo writes that row under
 * one key, and getUser parses it back with Gson. Gson ignores keys that have no matching field, so
 * a full server row can be stored and only these five fields come back. Callers always get a User
 * object, which is empty when nothing has been saved.
 */
package cn.quanezo.zyh.yijinyi.entity;

import android.content.Context;
import android.content.SharedPreferences;

import cn.quanezo.zyh.yijinyi.utils.Constants;

import com.cxb.library.entity.BaseEntity;
import com.google.gson.Gson;

/**
 * 登录用户，来自登录接口 results.userlist 的一行。整行 JSON 保存在 SharedPreferences（Constants.SP_USER）里。
 */
public class User extends BaseEntity {
    /**
     * Single key inside the SP_USER file; saving again overwrites the previous user.
     */
    private static final String KEY_USER = "user";

    //用户ID
    private String user_id;
    //手机号
    private String phone;
    //用户名
    private String username;
    //托管账户号，未开通时为空
    private String ts_account_no;
    //用户自定义的名字
    private String appstatus;

    /**
     * 保存登录用户的 JSON
     */
    public static void saveUserInfo(Context context, String json) {
        // The string is stored as passed, unparsed, so invalid JSON only fails later inside
        // getUser.
        SharedPreferences.Editor editor = context.getSharedPreferences(Constants.SP_USER, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_USER, json);
        // commit writes synchronously, so a getUser call right after saving already sees the new
        // row.
        editor.commit();
    }

    /**
     * 读取保存的用户，没有保存时返回一个空的 User
     */
    public static User getUser(Context context) {
        // Null is the default, so a missing entry can be told apart from a stored value.
        String json = context.getSharedPreferences(Constants.SP_USER, Context.MODE_PRIVATE).getString(KEY_USER, null);
        User user = null;
        if (json != null) {
            user = new Gson().fromJson(json, User.class);
        }
        // Never returns null; with no saved row, every field of the returned User is null.
        return user == null ? new User() : user;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getPhone() {
        return phone;
    }

    public String getUsername() {
        return username;
    }

    public String getTs_account_no() {
        return ts_account_no;
    }

    public String getAppstatus() {
        return appstatus;
    }
}
