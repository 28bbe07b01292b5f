/*
 * Binds one row per investment in a loan's record list: investor name, amount with a yuan sign,
 * how the bid was placed and when. The row model is the record type nested in the invest-record
 * fragment. No child click listeners are set.
 */
package cn.quanezo.zyh.yijinyi.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.fragment.InvestRecordFragment;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;

import com.cxb.library.util.DateUtil;

public class InvestRecordRecyclerViewAdapter extends BGARecyclerViewAdapter<InvestRecordFragment.InvestRecord> {

    public InvestRecordRecyclerViewAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_invest_record);
    }

    @Override
    public void setItemChildListener(final BGAViewHolderHelper viewHolderHelper) {

    }

    @Override
    public void fillData(final BGAViewHolderHelper holder, final int position, InvestRecordFragment.InvestRecord model) {

        holder.setText(R.id.username, model.getUsername())
                .setText(R.id.money, "¥"+model.getMoney())
                .setText(R.id.type, CommonUtil.getInvestType(model.getIs_auto_tender()))
                .setText(R.id.date, DateUtil.getDateToString(model.getAddtime()));
    }
}
