// Stands in for the unavailable com.cxb.library (helper library of the app).
package com.cxb.library.entity;

/**
 * One row of the account fund log; field names are the server's JSON keys.
 */
public class FundRecord extends BaseEntity {

    private String id;
    private String addtime;
    private String typename;
    private String money;
    private String use_money;
    private String no_use_money;
    private String collection;
    private String to_username;
    private String remark;

    public String getId() {
        return id;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getTypename() {
        return typename;
    }

    public String getMoney() {
        return money;
    }

    public String getUse_money() {
        return use_money;
    }

    public String getNo_use_money() {
        return no_use_money;
    }

    public String getCollection() {
        return collection;
    }

    public String getTo_username() {
        return to_username;
    }

    public String getRemark() {
        return remark;
    }
}
