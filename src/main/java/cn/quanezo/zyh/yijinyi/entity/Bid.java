/*
 * Carries one investment record on a loan listing: who invested and when, the amounts invested and
 * still owed or repaid, the listing's size, rate and term, and the bid's outcome. It is a mutable
 * holder whose getters and setters copy fields straight in and out, with no validation and no
 * derived values. Figures of the same kind come in mixed forms: String, boxed Double, and
 * primitive int or long. Strings need parsing, Double needs a null check, and for primitives zero
 * stands in for unset.
 */
package cn.quanezo.zyh.yijinyi.entity;

import com.cxb.library.entity.BaseEntity;

public class Bid extends BaseEntity {
    //投资记录id
    private int id;
    //投标时间
    private long addtime;
    //用户名称
    private String username;
    //投资次数
    private String part_account;
    //信用图标
    private String credit_pic;
    //标的年利率
    private String interest;
    //标的期限
    private String time_limit;
    //投标金额
    private String tender_money;
    //开抢后多久推送的投标奖励。
    private int award_after_push;
    //投标本金（认购本金）
    private Double money;
    //投资Id
    private int user_id;
    //待收总额（待收本金和利息之和）
    private String wait_account;
    //用户对标的信用积分
    private int credit_jifen;
    //待收本金
    private String repayment_account;
    //待收利息
    private String wait_interest;
    //标的金额
    private Double borrow_account;
    //标的已投金额
    private Double borrow_account_yes;
    //标的年化利率
    private Double apr;
    //投标状态 0 复审中 1成功 -1失败、
    private int status;
    //投标的ip地址
    private String addip;
    //用户当前是否打开自动通看， 0为未打开， 1已打开
    private int auto_repurchase;
    /**
     * Primitive int, so a record that never had it set reads 0, not null.
     */
    private int site_id;
    //标的用户id
    private int borrow_userid;
    //已还款金额
    private String repayment_yesaccount;
    //审核人
    private String op_username;
    //天标天数
    private int time_limit_day;

    /**
     * Primitive int flag with no range check in setIs_auto_tender; whatever code arrives is stored
     * and returned unchanged.
     */
    private int is_auto_tender;

    public int getIs_auto_tender() {
        return is_auto_tender;
    }

    public void setIs_auto_tender(int is_auto_tender) {
        this.is_auto_tender = is_auto_tender;
    }

    /**
     * Null until setSubmitBidNo is called. Like several fields below, it is declared among the
     * accessors, which Java allows since member order does not affect access.
     */
    private String submitBidNo;

    public String getTender_money() {
        return tender_money;
    }

    public void setTender_money(String tender_money) {
        this.tender_money = tender_money;
    }

    /**
     * Kept as a String while money and tender_account are Double, so combining it with them needs
     * a parse first. Parsing fails on empty or non-numeric text.
     */
    private String discountAmount;

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    /**
     * Primitive int; an unset count reads as 0.
     */
    private int ticketcot;

    public int getTicketcot() {
        return ticketcot;
    }

    public void setTicketcot(int ticketcot) {
        this.ticketcot = ticketcot;
    }

    public long getVerify_time() {
        return verify_time;
    }

    public void setVerify_time(long verify_time) {
        this.verify_time = verify_time;
    }

    /**
     * Like addtime, a primitive long, so a missing time reads 0 rather than null. Formatting 0 as
     * a timestamp yields the epoch start instead of an empty value.
     */
    private long verify_time;

    //标的id
    private int borrow_id;
    /**
     * Held as a String like repayment_yesaccount, so both need parsing before arithmetic.
     */
    private String repayment_yesinterest;
    private String realname;
    private String borrow_name;
    /**
     * Boxed Double, so getTender_account returns null when it was never set. Unboxing that null
     * into a double throws NullPointerException.
     */
    private Double tender_account;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPart_account() {
        return part_account;
    }

    public void setPart_account(String part_account) {
        this.part_account = part_account;
    }

    public String getCredit_pic() {
        return credit_pic;
    }

    public void setCredit_pic(String credit_pic) {
        this.credit_pic = credit_pic;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(String time_limit) {
        this.time_limit = time_limit;
    }

    public int getAward_after_push() {
        return award_after_push;
    }

    public void setAward_after_push(int award_after_push) {
        this.award_after_push = award_after_push;
    }

    /**
     * Returns the boxed Double as stored, which is null if the field was never set, so check
     * before unboxing.
     */
    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getWait_account() {
        return wait_account;
    }

    public void setWait_account(String wait_account) {
        this.wait_account = wait_account;
    }

    public int getCredit_jifen() {
        return credit_jifen;
    }

    public void setCredit_jifen(int credit_jifen) {
        this.credit_jifen = credit_jifen;
    }

    public String getRepayment_account() {
        return repayment_account;
    }

    public void setRepayment_account(String repayment_account) {
        this.repayment_account = repayment_account;
    }

    public String getWait_interest() {
        return wait_interest;
    }

    public void setWait_interest(String wait_interest) {
        this.wait_interest = wait_interest;
    }

    /**
     * borrow_account and borrow_account_yes are both boxed Double. A filled ratio such as 30000.0
     * / 50000.0 = 0.6 works only when both are non-null; a zero borrow_account gives Infinity or
     * NaN rather than an exception.
     */
    public Double getBorrow_account() {
        return borrow_account;
    }

    public void setBorrow_account(Double borrow_account) {
        this.borrow_account = borrow_account;
    }

    public Double getBorrow_account_yes() {
        return borrow_account_yes;
    }

    public void setBorrow_account_yes(Double borrow_account_yes) {
        this.borrow_account_yes = borrow_account_yes;
    }

    /**
     * Same boxed-Double rule as the amounts: null until set.
     */
    public Double getApr() {
        return apr;
    }

    public void setApr(Double apr) {
        this.apr = apr;
    }

    /**
     * Returns the raw code. No check limits it to the 0, 1 and -1 listed on the field, so any
     * other value passes through.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAddip() {
        return addip;
    }

    public void setAddip(String addip) {
        this.addip = addip;
    }

    /**
     * Raw int as stored; nothing restricts it to the 0 and 1 noted on the field.
     */
    public int getAuto_repurchase() {
        return auto_repurchase;
    }

    public void setAuto_repurchase(int auto_repurchase) {
        this.auto_repurchase = auto_repurchase;
    }

    public int getSite_id() {
        return site_id;
    }

    public void setSite_id(int site_id) {
        this.site_id = site_id;
    }

    public int getBorrow_userid() {
        return borrow_userid;
    }

    public void setBorrow_userid(int borrow_userid) {
        this.borrow_userid = borrow_userid;
    }

    public String getRepayment_yesaccount() {
        return repayment_yesaccount;
    }

    public void setRepayment_yesaccount(String repayment_yesaccount) {
        this.repayment_yesaccount = repayment_yesaccount;
    }

    public String getOp_username() {
        return op_username;
    }

    public void setOp_username(String op_username) {
        this.op_username = op_username;
    }

    /**
     * Day count as an int, separate from the String time_limit; this class does not keep the two
     * in step.
     */
    public int getTime_limit_day() {
        return time_limit_day;
    }

    public void setTime_limit_day(int time_limit_day) {
        this.time_limit_day = time_limit_day;
    }

    public String getSubmitBidNo() {
        return submitBidNo;
    }

    public void setSubmitBidNo(String submitBidNo) {
        this.submitBidNo = submitBidNo;
    }

    /**
     * String, unlike Double amounts such as money; declared here among the accessors.
     */
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Listing id as an int; an unset value reads 0.
     */
    public int getBorrow_id() {
        return borrow_id;
    }

    public void setBorrow_id(int borrow_id) {
        this.borrow_id = borrow_id;
    }

    public String getRepayment_yesinterest() {
        return repayment_yesinterest;
    }

    public void setRepayment_yesinterest(String repayment_yesinterest) {
        this.repayment_yesinterest = repayment_yesinterest;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getBorrow_name() {
        return borrow_name;
    }

    public void setBorrow_name(String borrow_name) {
        this.borrow_name = borrow_name;
    }

    public Double getTender_account() {
        return tender_account;
    }

    public void setTender_account(Double tender_account) {
        this.tender_account = tender_account;
    }
}
