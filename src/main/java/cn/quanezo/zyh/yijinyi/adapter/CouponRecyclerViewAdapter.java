/*
 * Binds coupon rows in a list where coupons can be selected. The text matches the display-only
 * coupon list, but the label and background follow the model's isCheck flag rather than its
 * status. updateBackground is public and takes the views directly, so it can also be called on a
 * row's views outside fillData.
 */
package cn.quanezo.zyh.yijinyi.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.entity.Coupon;

import com.cxb.library.util.DateUtil;

public class CouponRecyclerViewAdapter extends BGARecyclerViewAdapter<Coupon> {

    private RecyclerView recyclerView;

    public CouponRecyclerViewAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_listview_coupon);
        this.recyclerView = recyclerView;
    }

    @Override
    public void setItemChildListener(final BGAViewHolderHelper viewHolderHelper) {

    }

    @Override
    public void fillData(final BGAViewHolderHelper holder, final int position, Coupon model) {
        // Start and end are numeric strings. Long.valueOf throws on null or non-digit text, and
        // substring(0,11) keeps the first 11 characters of the formatted date.
        String starttime = DateUtil.getDateToString(Long.valueOf(model.getStarttime())).substring(0,11);
        String endtime = DateUtil.getDateToString(Long.valueOf(model.getEndtime())).substring(0,11);
        ImageView status = holder.getView(R.id.status);
        LinearLayout linearLayout = holder.getView(R.id.outsideLayout);
        holder.setText(R.id.coupon,"¥"+model.getValue())
                .setText(R.id.sygz,"投"+model.getLimit_amount()+"送"+model.getValue())
                .setText(R.id.phoneNumber,"限尾号"+model.getTicket_model()+"的手机号使用")
                .setText(R.id.syqx,starttime+"至"+endtime);

        // This runs on every bind, so a recycled row drops the previous coupon's selected look.
        updateBackground(model.isCheck(), linearLayout, status);
    }

    /**
     * A checked coupon gets ic_label_p and the select colour; an unchecked one gets ic_label and
     * the default colour. The colour is a color resource loaded through getDrawable, which yields
     * a ColorDrawable used as the row background. The label is set as the ImageView's background,
     * not its image.
     */
    public void updateBackground(boolean isCheck, View linearLayout, ImageView status) {
        int color;
        int id;
        if (isCheck) {
            color = R.color.coupon_select_color;
            id = R.mipmap.ic_label_p;
        } else {
            color = R.color.coupon_default_color;
            id = R.mipmap.ic_label;
        }
        status.setBackground(mContext.getResources().getDrawable(id));
        linearLayout.setBackground(mContext.getResources().getDrawable(color));
    }
}
