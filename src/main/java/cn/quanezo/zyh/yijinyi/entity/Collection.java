/*
 * Describes one investment entry: the listing's name, owner, type, term, rates and end time, plus
 * the tender time and the amounts already repaid and still to be repaid. Getters and setters copy
 * fields straight through with no checks. The term appears twice, as the int time_limit_day and
 * the String time_limit, with isday marking day or month terms.
 */
package cn.quanezo.zyh.yijinyi.entity;

import com.cxb.library.entity.BaseEntity;

public class Collection extends BaseEntity {
    private int id;
    //标的期限数
    private int time_limit_day;
    //标的用户名字
    private String username;

    //投标的金额
    private double inter;
    //投抛给标的期限 0天标 1月标
    private int isday;
    //标的类型
    private String type;
    //标的结束时间
    private String endtime;
    /**
     * The only boxed number here, so getApr can return null, while the primitive fields read 0
     * when unset.
     */
    private Double apr;
    //投标信用
    private int credit;
    //标的名称
    private String borrow_name;
    //标的年化利率
    private int  extension_apr;
    //标投标的时间
    private String tender_time;


    //已还款
    private double account;
    //代还款
    private double repayment_account;

    /**
     * Primitive double; reads 0.0 when unset.
     */
    private double anum;

    /**
     * Reads user_id, declared just below; Java allows a getter before its field.
     */
    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    //标的用户Id
    private int user_id;

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public String getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(String time_limit) {
        this.time_limit = time_limit;
    }

    /**
     * Kept as text beside the int time_limit_day. The class does not derive one from the other, so
     * both must be set.
     */
    private String time_limit;

    public String getBorrow_name() {
        return borrow_name;
    }

    public void setBorrow_name(String borrow_name) {
        this.borrow_name = borrow_name;
    }


    public int getExtension_day() {
        return extension_day;
    }

    public void setExtension_day(int extension_day) {
        this.extension_day = extension_day;
    }

    private int extension_day;

    public double getAccount() {
        return account;
    }

    public void setAccount(double account) {
        this.account = account;
    }

    public double getRepayment_account() {
        return repayment_account;
    }

    public void setRepayment_account(double repayment_account) {
        this.repayment_account = repayment_account;
    }

    public double getAnum() {
        return anum;
    }

    public void setAnum(double anum) {
        this.anum = anum;
    }

    /**
     * Returns an int even though the field note calls it an annual rate. A fractional rate such as
     * 7.5 cannot be held here, unlike the Double apr.
     */
    public int getExtension_apr() {
        return extension_apr;
    }

    public void setExtension_apr(int extension_apr) {
        this.extension_apr = extension_apr;
    }

    public String getRepayment_yesaccount() {
        return repayment_yesaccount;
    }

    public void setRepayment_yesaccount(String repayment_yesaccount) {
        this.repayment_yesaccount = repayment_yesaccount;
    }

    /**
     * String, while account and repayment_account are double, so the repaid figures differ in type
     * and need parsing before comparison.
     */
    private String repayment_yesaccount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getInter() {
        return inter;
    }

    public void setInter(double inter) {
        this.inter = inter;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public Double getApr() {
        return apr;
    }

    public void setApr(Double apr) {
        this.apr = apr;
    }

    /**
     * Returns the raw flag. The field note gives 0 for day terms and 1 for month terms, and
     * nothing rejects other values.
     */
    public int getIsday() {
        return isday;
    }

    public void setIsday(int isday) {
        this.isday = isday;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTime_limit_day() {
        return time_limit_day;
    }

    public void setTime_limit_day(int time_limit_day) {
        this.time_limit_day = time_limit_day;
    }

    public String getTender_time() {
        return tender_time;
    }

    public void setTender_time(String tender_time) {
        this.tender_time = tender_time;
    }
}
