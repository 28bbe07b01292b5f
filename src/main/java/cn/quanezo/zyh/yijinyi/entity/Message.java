/*
 * Holds one message: sender and receiver ids and names, title, content, type, send and delete
 * flags, time, a result string, and mobile and authentication fields. Each getter and setter
 * copies its field unchanged. The field notes show values such as status and id as quoted strings
 * while the fields are int, so whatever fills this object must convert text to numbers.
 */
package cn.quanezo.zyh.yijinyi.entity;

import com.cxb.library.entity.BaseEntity;

public class Message extends BaseEntity {

    /**
     * String, so null until set; no format check is made on it.
     */
    private String mobile;
    //"is_Authenticate" : "1",
    private String is_Authenticate;
    //接收人地址
    private String receive_addr;
    /**
     * Plain strings with no field note; null until set.
     */
    private String name;
    private String title;

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    /**
     * Primitive long, so an unset time reads 0. It is declared after getAddtime, which Java
     * allows.
     */
    private long addtime;
    //接收人用户ID
    private int receive_user;
    //status" : "0",
    private int status;
    //注册ip
    private String addip;
    // "nid" : "loan228155",
    private String nid;
    //发送人用户名
    private String sent_username;
    //"id" : "407",
    private int id;
    //发送人用户ID //
    private int sent_user;
    // "content" : "您的借款标（标12345678）已审核通过，现已发布。&<br /><br /> 请于2016-08-11 登陆网站我的帐户查收。&<br /><br /> 标种：信用标&<br /><br /> 借款金额：50000.00元&<br /><br /> 年利率：7.00%&<br /><br /> 借款期限：6个月&<br /><br /> 还款方式：按月还款、等额本息",
    private String content;
    //接收人ID//
    private int receive_userid;
    //"sented" : "1",
    private String sented;
    //"type" : "通知",
    private String type;
    //"deltype" : "0",
    private int deltype;
    //接收人用户名
    private String receive_username;
    //自己的id
    private int send_userid;

    /**
     * A String returned by getResult exactly as set; nothing in this class reads it.
     */
    private String result;


    /**
     * is_Authenticate stays a String, matching the quoted "1" in its note, while status is an int,
     * so the two flags need different comparisons.
     */
    public String getIs_Authenticate() {
        return is_Authenticate;
    }

    public void setIs_Authenticate(String is_Authenticate) {
        this.is_Authenticate = is_Authenticate;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }



    /**
     * Raw int as stored, with no check on its range.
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

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getSent_username() {
        return sent_username;
    }

    public void setSent_username(String sent_username) {
        this.sent_username = sent_username;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * send_userid, sent_user, receive_user and receive_userid are four independent ints. Setting
     * one never updates another, so callers choose which to read.
     */
    public int getSend_userid() {
        return send_userid;
    }

    public void setSend_userid(int send_userid) {
        this.send_userid = send_userid;
    }

    /**
     * deltype is an int though its note shows a quoted value; nothing limits it to the sampled 0.
     */
    public int getDeltype() {
        return deltype;
    }

    public void setDeltype(int deltype) {
        this.deltype = deltype;
    }

    public String getSented() {
        return sented;
    }

    public void setSented(String sented) {
        this.sented = sented;
    }

    public int getSent_user() {
        return sent_user;
    }

    public void setSent_user(int sent_user) {
        this.sent_user = sent_user;
    }

    public int getReceive_user() {
        return receive_user;
    }

    public void setReceive_user(int receive_user) {
        this.receive_user = receive_user;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns content unchanged. The sample in its field note carries HTML line-break tags, so
     * shown as plain text those tags appear literally.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReceive_userid() {
        return receive_userid;
    }

    public void setReceive_userid(int receive_userid) {
        this.receive_userid = receive_userid;
    }

    public String getReceive_addr() {
        return receive_addr;
    }

    public void setReceive_addr(String receive_addr) {
        this.receive_addr = receive_addr;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReceive_username() {
        return receive_username;
    }

    public void setReceive_username(String receive_username) {
        this.receive_username = receive_username;
    }
}
