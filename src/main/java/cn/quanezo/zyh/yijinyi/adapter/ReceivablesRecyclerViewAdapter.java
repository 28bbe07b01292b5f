/*
 * Binds one row per receivable: loan name, the due date in the yskr view, the principal in bj and
 * the interest in lx. No child click listeners are set.
 */
package cn.quanezo.zyh.yijinyi.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.entity.Receivables;

public class ReceivablesRecyclerViewAdapter extends BGARecyclerViewAdapter<Receivables> {

    public ReceivablesRecyclerViewAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_recycleview_receivers);
    }

    @Override
    public void setItemChildListener(final BGAViewHolderHelper viewHolderHelper) {

    }

    @Override
    public void fillData(final BGAViewHolderHelper holder, final int position, final Receivables model) {
        // bj takes getAnum as it is, while lx converts getInter to text with String.valueOf first.
        holder.setText(R.id.borrowname, model.getBorrow_name())
                .setText(R.id.yskr,model.getEndtime())
                .setText(R.id.bj,model.getAnum())
                .setText(R.id.yskr,model.getEndtime())
                .setText(R.id.lx, String.valueOf(model.getInter()));

    }
}
