/*
 * Read-only holder for one withdrawal row. Amount and time stay strings, and status is numeric.
 */
package cn.quanezo.zyh.yijinyi.entity;

import com.cxb.library.entity.BaseEntity;

/**
 * 提现记录，来自 results.cash。
 */
public class TakeOutRecord extends BaseEntity {
    //订单号
    private String trade_no;
    //时间（时间戳）
    private String addtime;
    //提现金额
    private String total;
    //状态
    private int status;

    public String getTrade_no() {
        return trade_no;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getTotal() {
        return total;
    }

    /**
     * CommonUtil.getStatus maps 0, 1 and 2 to withdrawal review, success and failure texts.
     */
    public int getStatus() {
        return status;
    }
}
