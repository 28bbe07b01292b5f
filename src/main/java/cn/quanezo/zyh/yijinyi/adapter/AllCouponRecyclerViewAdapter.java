/*
 * Binds rows in a list that only displays coupons. Each row shows the coupon value, the
 * spend-and-get rule, the phone-number tail restriction and the validity range. The status label
 * and the row colour follow the coupon's status. No child click listeners are set.
 */
package cn.quanezo.zyh.yijinyi.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.entity.Coupon;

import com.cxb.library.util.DateUtil;

public class AllCouponRecyclerViewAdapter extends BGARecyclerViewAdapter<Coupon> {

    private RecyclerView recyclerView;

    public AllCouponRecyclerViewAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_listview_coupon);
        this.recyclerView = recyclerView;
    }

    @Override
    public void setItemChildListener(final BGAViewHolderHelper viewHolderHelper) {

    }

    @Override
    public void fillData(final BGAViewHolderHelper holder, final int position, Coupon model) {
        // Start and end times are numeric strings. Long.valueOf throws NumberFormatException on
        // null or non-digit text. substring(0,11) keeps the first 11 characters of the formatted
        // date and throws if the formatted text is shorter than that.
        String starttime = DateUtil.getDateToString(Long.valueOf(model.getStarttime())).substring(0,11);
        String endtime = DateUtil.getDateToString(Long.valueOf(model.getEndtime())).substring(0,11);
        ImageView status = holder.getView(R.id.status);
        LinearLayout linearLayout = holder.getView(R.id.outsideLayout);
        holder.setText(R.id.coupon,"¥"+model.getValue())
                .setText(R.id.sygz,"投"+model.getLimit_amount()+"送"+model.getValue())
                .setText(R.id.phoneNumber,"限尾号"+model.getTicket_model()+"的手机号使用")
                .setText(R.id.syqx,starttime+"至"+endtime);

        // Only status 1 gets ic_label_n and the default colour. Every other status value gets the
        // unuse label and the select colour, and both are set on every bind, so a recycled row
        // never keeps the previous coupon's look.
        if(model.getStatus() == 1){
            status.setImageResource(R.mipmap.ic_label_n);
            linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.coupon_default_color));
        }else{
            status.setImageResource(R.mipmap.ic_label_unuse_p);
            linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.coupon_select_color));
        }
    }
}
