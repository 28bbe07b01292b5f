/*
 * Read-only holder for one announcement; content has to be rendered as HTML rather than set as
 * plain text, and publish stays a string.
 */
package cn.quanezo.zyh.yijinyi.entity;

import com.cxb.library.entity.BaseEntity;

/**
 * 服务公告，来自 results.yjy_mtgg_fwgg。content 是 HTML。
 */
public class Notice extends BaseEntity {
    //标题
    private String name;
    //发布时间
    private String publish;
    //内容
    private String content;

    public String getName() {
        return name;
    }

    public String getPublish() {
        return publish;
    }

    public String getContent() {
        return content;
    }
}
