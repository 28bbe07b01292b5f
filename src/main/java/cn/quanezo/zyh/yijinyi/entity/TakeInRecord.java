/*
 * Read-only holder for one recharge row. Amount, time and type stay strings, and only status is
 * numeric.
 */
package cn.quanezo.zyh.yijinyi.entity;

import com.cxb.library.entity.BaseEntity;

/**
 * 充值记录，来自 results.accountRechargeList。
 */
public class TakeInRecord extends BaseEntity {
    //订单号
    private String trade_no;
    //时间（时间戳）
    private String addtime;
    //充值类型（数字）
    private String type;
    //充值金额
    private String money;
    //状态
    private int status;

    public String getTrade_no() {
        return trade_no;
    }

    public String getAddtime() {
        return addtime;
    }

    /**
     * CommonUtil.getRechargeType takes an int and maps 1, 2 and 3 to entrusted, online and phone
     * recharge, and 0 to an empty string.
     */
    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    /**
     * CommonUtil.getRechargeStatus maps 0, 1 and 2 to review, success and failure texts.
     */
    public int getStatus() {
        return status;
    }
}
