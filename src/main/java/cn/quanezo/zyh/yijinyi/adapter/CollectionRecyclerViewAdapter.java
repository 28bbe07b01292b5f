/*
 * Binds one row per collection record: loan name, user, total, due date, interest, principal and
 * the day count. Every view in the row is written on each bind, so recycled rows show only the
 * current record. No child click listeners are set.
 */
package cn.quanezo.zyh.yijinyi.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.entity.Collection;

public class CollectionRecyclerViewAdapter extends BGARecyclerViewAdapter<Collection> {

    public CollectionRecyclerViewAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_recycleview_collection);
    }

    @Override
    public void setItemChildListener(final BGAViewHolderHelper viewHolderHelper) {

    }

    @Override
    public void fillData(final BGAViewHolderHelper holder, final int position, final Collection model) {
        // The yqlx, yslx and sdlx views all take getInter, so those three always show the same
        // number. Numeric values are turned to text with String.valueOf before setText.
        holder.setText(R.id.borrowname, model.getBorrow_name())
                .setText(R.id.jkr, model.getUsername())
                .setText(R.id.skze, String.valueOf(model.getAnum()))
                .setText(R.id.ysrq, model.getEndtime())
                .setText(R.id.yqlx, String.valueOf(model.getInter()))
                .setText(R.id.benjin,String.valueOf(model.getAccount()))
                .setText(R.id.yslx, String.valueOf(model.getInter()))
                .setText(R.id.sdlx, String.valueOf(model.getInter()))
                .setText(R.id.yqts, String.valueOf(model.getTime_limit_day()));

    }

}
