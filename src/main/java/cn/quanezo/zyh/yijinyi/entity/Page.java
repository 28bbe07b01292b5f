/*
 * Read-only paging numbers; a caller can stop loading more rows once currentPage reaches pages.
 */
package cn.quanezo.zyh.yijinyi.entity;

import com.cxb.library.entity.BaseEntity;

/**
 * 分页信息，来自 results.page（定期宝为 results.p）。
 */
public class Page extends BaseEntity {
    //总页数
    private int pages;
    //当前页
    private int currentPage;

    public int getPages() {
        return pages;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
