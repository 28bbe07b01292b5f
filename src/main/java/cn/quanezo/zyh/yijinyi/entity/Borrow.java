/*
 * Read-only holder for one product row: it has no setters, so the values come only from whatever
 * fills the private fields, such as a JSON parser mapping keys to these names. Amounts and rate
 * are doubles, the term is a whole number of days, and status holds the numeric codes listed
 * above.
 */
package cn.quanezo.zyh.yijinyi.entity;

import com.cxb.library.entity.BaseEntity;

/**
 * 定期宝产品（标），来自 results.blist。account 与 account_yes 是基本类型，列表用 == 比较它们。
 */
public class Borrow extends BaseEntity {
    private int id;
    //标的名称
    private String name;
    //年化利率
    private double apr;
    //期限天数
    private int time_limit_day;
    //借款总额
    private double account;
    //已投金额
    private double account_yes;
    //状态 1投标中 3/6/7收益中 -19即将开始 8已还款
    private int status;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getApr() {
        return apr;
    }

    public int getTime_limit_day() {
        return time_limit_day;
    }

    public double getAccount() {
        return account;
    }

    public double getAccount_yes() {
        return account_yes;
    }

    public int getStatus() {
        return status;
    }
}
