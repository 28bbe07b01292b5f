/*
 * Read-only holder for one invited friend; all three values stay strings, so the time must be
 * parsed before it can be shown as a date.
 */
package cn.quanezo.zyh.yijinyi.entity;

import com.cxb.library.entity.BaseEntity;

/**
 * 邀请的好友，来自 results.list。
 */
public class FriendsList extends BaseEntity {
    //真实姓名
    private String realname;
    //手机号
    private String phone;
    //注册时间（时间戳）
    private String addtime;

    public String getRealname() {
        return realname;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddtime() {
        return addtime;
    }
}
