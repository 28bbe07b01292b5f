/*
 * Binds one row per top-up record: order number, time, top-up type, amount and status. Type and
 * status codes are mapped to label text by CommonUtil. No child click listeners are set.
 */
package cn.quanezo.zyh.yijinyi.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.entity.TakeInRecord;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;

import com.cxb.library.util.DateUtil;

public class TakeInRecordAdapter extends BGARecyclerViewAdapter<TakeInRecord> {

    public TakeInRecordAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_recycleview_takein_record);
    }

    @Override
    public void setItemChildListener(final BGAViewHolderHelper viewHolderHelper) {

    }

    @Override
    public void fillData(final BGAViewHolderHelper holder, final int position, TakeInRecord model) {

        holder.setText(R.id.order_number, "订单号："+model.getTrade_no())
                .setText(R.id.date, DateUtil.getDateToString(Long.valueOf(model.getAddtime())))
                .setText(R.id.type, CommonUtil.getRechargeType(Integer.valueOf(model.getType())))
                .setText(R.id.czje, String.valueOf(model.getMoney()))
                .setText(R.id.status, CommonUtil.getRechargeStatus(model.getStatus()));

    }

}
