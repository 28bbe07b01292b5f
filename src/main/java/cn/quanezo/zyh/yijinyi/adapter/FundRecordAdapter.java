/*
 * Binds one row per fund transaction. Each row shows the transaction id, time, type name, amount,
 * available, frozen and pending balances, the counterparty and a remark. The id and the remark
 * carry a fixed Chinese prefix. No child click listeners are set.
 */
package cn.quanezo.zyh.yijinyi.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.quanezo.zyh.yijinyi.R;

import com.cxb.library.entity.FundRecord;
import com.cxb.library.util.DateUtil;

public class FundRecordAdapter extends BGARecyclerViewAdapter<FundRecord> {

    public FundRecordAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_recycleview_fund_record);
    }

    @Override
    public void setItemChildListener(final BGAViewHolderHelper viewHolderHelper) {

    }

    @Override
    public void fillData(final BGAViewHolderHelper holder, final int position, FundRecord model) {

        holder.setText(R.id.order_number, "交易号："+model.getId())
                .setText(R.id.date, DateUtil.getDateToString(Long.valueOf(model.getAddtime())))
                .setText(R.id.type, model.getTypename())
                .setText(R.id.czje, String.valueOf(model.getMoney()))
                .setText(R.id.kyje, String.valueOf(model.getUse_money()))
                .setText(R.id.djje, String.valueOf(model.getNo_use_money()))
                .setText(R.id.dsje, String.valueOf(model.getCollection()))
                .setText(R.id.jydf, String.valueOf(model.getTo_username()))
                .setText(R.id.remarks, "备注："+model.getRemark());

    }

}
