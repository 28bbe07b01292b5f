/*
 * Binds one row per bid: loan name, bidder, valid amount, bid time, percent funded with a matching
 * progress bar, and a full-or-partial pass status. No child click listeners are set.
 */
package cn.quanezo.zyh.yijinyi.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.entity.Bid;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;

import com.cxb.library.util.DateUtil;

public class BidRecyclerViewAdapter extends BGARecyclerViewAdapter<Bid> {

    public BidRecyclerViewAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_recycleview_bid);
    }

    @Override
    public void setItemChildListener(final BGAViewHolderHelper viewHolderHelper) {

    }

    @Override
    public void fillData(final BGAViewHolderHelper holder, final int position, final Bid model) {
        // This is the percent of borrow_account already funded, computed as borrow_account_yes
        // divided by borrow_account, times 100.
        Double jinDu = model.getBorrow_account_yes()/model.getBorrow_account()*100.0;
        ProgressBar progressBar = holder.getView(R.id.progressBar);
        // The status compares money and tender account after both go through numberFormat, so
        // values that format the same count as a full pass.
        holder.setText(R.id.borrowname, model.getBorrow_name())
                .setText(R.id.jkr,model.getOp_username())
                .setText(R.id.tbyxje,String.valueOf(model.getMoney()))
                .setText(R.id.tbsj,DateUtil.getDateToString(model.getAddtime()))
                .setText(R.id.progress, CommonUtil.numberFormat(jinDu) + "%")
                .setText(R.id.status,
                        CommonUtil.numberFormat(model.getMoney().doubleValue()).equals(CommonUtil.numberFormat(model.getTender_account().doubleValue())) ? "全部通过" : "部分通过");

        // intValue truncates, so a progress of 66.7 fills the bar to 66 while the text shows the
        // formatted value.
        progressBar.setProgress(jinDu.intValue());

    }

}
