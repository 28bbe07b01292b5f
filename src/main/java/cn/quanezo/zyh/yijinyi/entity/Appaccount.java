/*
 * Holds one user's account balances (withdrawable, frozen, pending collection, total, today's
 * expected interest and current funds) along with the record id and owner id. Each value is read
 * and written through a plain getter and setter with no checks or conversion.
 */
package cn.quanezo.zyh.yijinyi.entity;

import com.cxb.library.entity.BaseEntity;

/**
 * Every amount is a String, not a number, so a caller must parse it before any arithmetic or
 * comparison. An unset field reads as null.
 */
public class Appaccount extends BaseEntity {
    //可提现金额
    private String use_money;
    //冻结资金（同冻结账户）
    private String no_use_money;
    //待收总额
    private String collection;
    //总资产
    private String total;
    //今日预计收益（待收利息）
    private String interest_day;
    //用户ID
    private String user_id;
    /**
     * Id of this record itself, kept apart from user_id.
     */
    private String id;
    //当前资金
    private String current_money;

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getCurrent_money() {
        return current_money;
    }

    public void setCurrent_money(String current_money) {
        this.current_money = current_money;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInterest_day() {
        return interest_day;
    }

    public void setInterest_day(String interest_day) {
        this.interest_day = interest_day;
    }

    public String getNo_use_money() {
        return no_use_money;
    }

    public void setNo_use_money(String no_use_money) {
        this.no_use_money = no_use_money;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getUse_money() {
        return use_money;
    }

    public void setUse_money(String use_money) {
        this.use_money = use_money;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
