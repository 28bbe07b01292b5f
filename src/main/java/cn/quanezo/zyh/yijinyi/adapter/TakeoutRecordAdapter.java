/*
 * Renders a list of TakeOutRecord models as RecyclerView rows. The constructor hands the row
 * layout to the BGA base adapter, which calls fillData for each row to copy that record's trade
 * number, formatted time, total and status into the row's views.
 */
package cn.quanezo.zyh.yijinyi.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.entity.TakeOutRecord;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;

import com.cxb.library.util.DateUtil;

public class TakeoutRecordAdapter extends BGARecyclerViewAdapter<TakeOutRecord>{

    public TakeoutRecordAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_recycleview_takeout_record);
    }

    @Override
    public void setItemChildListener(BGAViewHolderHelper helper) {

    }


    @Override
    public void fillData(BGAViewHolderHelper helper, int position, TakeOutRecord model) {
        // The type column is the fixed text 托管提现 for every record, whatever the model holds.
        helper.setText(R.id.order_number, "订单号：" + model.getTrade_no())
                .setText(R.id.date, DateUtil.getDateToString(Long.valueOf(model.getAddtime())))
                .setText(R.id.type, "托管提现")
                .setText(R.id.txje, String.valueOf(model.getTotal()))
                .setText(R.id.status, CommonUtil.getStatus(model.getStatus()));
    }
}
