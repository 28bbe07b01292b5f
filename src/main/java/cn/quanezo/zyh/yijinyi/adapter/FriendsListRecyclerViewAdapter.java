/*
 * Binds one row per invited friend: real name, phone number and registration time. No child click
 * listeners are set.
 */
package cn.quanezo.zyh.yijinyi.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.entity.FriendsList;

import com.cxb.library.util.DateUtil;

public class FriendsListRecyclerViewAdapter extends BGARecyclerViewAdapter<FriendsList> {

    public FriendsListRecyclerViewAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_listview_friends_list);
    }

    @Override
    public void setItemChildListener(final BGAViewHolderHelper viewHolderHelper) {

    }

    @Override
    public void fillData(final BGAViewHolderHelper holder, final int position, FriendsList model) {
        holder.setText(R.id.username, model.getRealname())
                .setText(R.id.phoneNumber, model.getPhone())
                .setText(R.id.registerTime, DateUtil.getDateToString(Long.valueOf(model.getAddtime())));
    }
}
