/*
 * Binds one row per loan product. Each row shows the name, the rate as a percent, the term in
 * days, the amount still open to invest, the total amount, and an action label chosen from status
 * and funding. No child click listeners are set.
 */
package cn.quanezo.zyh.yijinyi.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.entity.Borrow;

public class DiqiRecyclerViewAdapter extends BGARecyclerViewAdapter<Borrow> {

    public DiqiRecyclerViewAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_recycleview_yibaobao);
    }

    @Override
    public void setItemChildListener(final BGAViewHolderHelper viewHolderHelper) {

    }

    @Override
    public void fillData(final BGAViewHolderHelper holder, final int position, final Borrow model) {
        holder.setText(R.id.name, model.getName())
                .setText(R.id.interest_rate, String.valueOf(model.getApr())+"%")
                .setText(R.id.duration, String.valueOf(model.getTime_limit_day())+"天")
                .setText(R.id.ketou, String.valueOf(model.getAccount()-model.getAccount_yes()))
                .setText(R.id.total, String.valueOf(model.getAccount()));


        TextView textView = holder.getView(R.id.investment);
        // Branch order matters. Status 1 splits on full versus unfilled, and statuses 3, 6 and 7
        // share one label. Any status not listed gets no label, in the grey style, so a recycled
        // row does not keep the previous loan's state.
        if(model.getAccount() == model.getAccount_yes() && 1 == model.getStatus()){
            textView.setText("等待复审");
            textView.setTextColor(mContext.getResources().getColor(R.color.orange_btn_normal));
            textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_button_blue_gray));
        }else if(3 == model.getStatus() || 6 == model.getStatus() || 7 == model.getStatus()){
            textView.setText("收益中");
            textView.setTextColor(mContext.getResources().getColor(R.color.orange_btn_normal));
            textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_button_blue_gray));
        }else if(model.getAccount() != model.getAccount_yes() && 1 == model.getStatus()){
            textView.setText("立即投资");
            textView.setTextColor(mContext.getResources().getColor(R.color.orange_btn_normal));
            textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_button_blue_gray));
        }else if(-19 == model.getStatus()){
            textView.setText("即将开始");
            textView.setTextColor(mContext.getResources().getColor(R.color.orange_btn_normal));
            textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_button_blue_gray));
        }else if(8 == model.getStatus()){
            textView.setText("已还款");
            textView.setTextColor(mContext.getResources().getColor(R.color.gray9b));
            textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_button_gray));
        }else{
            textView.setText("");
            textView.setTextColor(mContext.getResources().getColor(R.color.gray9b));
            textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_button_gray));
        }
    }

}
