/*
 * Contract for a pager adapter that supplies an icon resource for each page index, together with
 * its page count.
 */
package cn.quanezo.zyh.yijinyi.adapter;

public interface IconPagerAdapter {
    /**
     * 获取图标图片的资源标识
     */
    int getIconResId(int index);

    int getCount();
}
