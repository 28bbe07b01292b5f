/*
 * Read-only holder for one coupon row, with a single mutable flag for selection on the client. The
 * limit, tail-number rule and times stay strings as they arrive, so callers parse them themselves.
 */
package cn.quanezo.zyh.yijinyi.entity;

import com.cxb.library.entity.BaseEntity;

/**
 * 理财券，来自 results.ticketlist。isCheck 只在客户端记录是否选中，默认 false。
 */
public class Coupon extends BaseEntity {
    /**
     * Server id of the coupon.
     */
    private int id;
    //面值
    private int value;
    //投资满多少可用
    private String limit_amount;
    //限手机尾号
    private String ticket_model;
    //开始时间（时间戳）
    private String starttime;
    //结束时间（时间戳）
    private String endtime;
    //状态 1未使用
    private int status;
    //是否选中
    private boolean isCheck;

    public int getId() {
        return id;
    }

    public int getValue() {
        return value;
    }

    public String getLimit_amount() {
        return limit_amount;
    }

    public String getTicket_model() {
        return ticket_model;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * False until setIsCheck is called, because it is not part of what the server sends.
     */
    public boolean isCheck() {
        return isCheck;
    }

    /**
     * The only setter in the class, so selection state is the one thing the client changes on a
     * coupon.
     */
    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
