package cn.quanezo.zyh.yijinyi.entity;

import com.cxb.library.entity.BaseEntity;

/**
 * 收款明细，来自 results.receivables。与 Collection 相似，但 anum 是 String。
 */
public class Receivables extends BaseEntity {
    //标的名称
    private String borrow_name;
    //应收款日
    private String endtime;
    //本金
    private String anum;
    //利息
    private double inter;

    public String getBorrow_name() {
        return borrow_name;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getAnum() {
        return anum;
    }

    public double getInter() {
        return inter;
    }
}
