/*
 * Shows the signed-in user's friends in a paged list with pull-to-refresh and load-more. init must
 * run before logic: logic sets up the adapter and layout, then fires the first request, which
 * needs friendsList to exist. A refresh always asks for page 1 and replaces the list. Load-more
 * asks for the page after the last one parsed and appends to it. parseJson is the one place that
 * reads the paging block, and both paths rely on it to update page and mMorePageNumber.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.adapter.FriendsListRecyclerViewAdapter;
import cn.quanezo.zyh.yijinyi.entity.FriendsList;
import cn.quanezo.zyh.yijinyi.entity.Page;
import cn.quanezo.zyh.yijinyi.entity.User;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;
import cn.quanezo.zyh.yijinyi.view.Divider;

import com.cxb.library.LibraryApplication;
import com.cxb.library.activity.BaseActivity;
import com.cxb.library.http.HttpUtils;
import com.cxb.library.http.ResultListener;
import com.cxb.library.util.JsonUtil;
import com.cxb.library.util.ToastUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_friends_list)
public class FriendsListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{
    @ViewInject(R.id.rv_recyclerview_data)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.rl_recyclerview_refresh)
    private BGARefreshLayout mRefreshLayout;
    private FriendsListRecyclerViewAdapter friendsListAdapter;

    /**
     * Rows from the latest response; each response overwrites it before it is copied into
     * friendsList.
     */
    private List<FriendsList> requestList;
    /**
     * The list handed to the adapter; a refresh empties it, a load-more appends to it.
     */
    private List<FriendsList> friendsList;
    /**
     * Stays 1 in this class, so every refresh fetches the first page.
     */
    private int mNewPageNumber = 1;
    /**
     * Next page to fetch on load-more, set by parseJson to currentPage + 1.
     */
    private int mMorePageNumber=1;
    /**
     * Paging info from the last parsed response; null until one arrives, and load-more is refused
     * while it is null.
     */
    Page page;

    @Override
    public void init() {
        // Registering the delegate routes pull-down and load-more gestures to the two callbacks
        // below.
        mRefreshLayout.setDelegate(this);

        friendsListAdapter = new FriendsListRecyclerViewAdapter(mRecyclerView);
        friendsList = new ArrayList<>();
    }

    @Override
    protected void logic() {
        // 设置下拉刷新和上拉加载更多的风格
        BGAStickinessRefreshViewHolder stickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(LibraryApplication.getContext(), true);
        stickinessRefreshViewHolder.setStickinessColor(R.color.orange_btn_normal);
        stickinessRefreshViewHolder.setRotateImage(R.mipmap.bga_refresh_loading01);
        mRefreshLayout.setRefreshViewHolder(stickinessRefreshViewHolder);
        mRefreshLayout.setIsShowLoadingMoreView(true);

        mRecyclerView.addItemDecoration(new Divider(LibraryApplication.getContext()));

        // 设置RecyclerView的展示方式
        LinearLayoutManager layoutManager= new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(friendsListAdapter);
        // Loads the first page without a pull gesture.
        request(mRefreshLayout);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        request(refreshLayout);
    }

    /**
     * Fetches page mNewPageNumber and replaces the shown rows. The loading dialog is closed on
     * both success and error, and the refresh animation ends either way.
     */
    private void request(final BGARefreshLayout refreshLayout) {
        CommonUtil.showDialog(this);
        RequestParams params=new RequestParams(InterfaceUrl.FRIENDS_LIST);
        params.addParameter("page",mNewPageNumber);
        params.addParameter("user_id", User.getUser(FriendsListActivity.this).getUser_id());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    // Clearing before parsing makes a refresh replace the list rather than append
                    // to it.
                    friendsList.clear();
                    // parseJson also updates page and mMorePageNumber as a side effect, so a
                    // refresh resets load-more to start after page 1.
                    requestList = JsonUtil.toArrayList(parseJson(result),new TypeToken<List<FriendsList>>() {});
                    if(requestList!=null) {
                        friendsList.addAll(requestList);
                        friendsListAdapter.setDatas(friendsList);
                    }

                    mRefreshLayout.endRefreshing();
                }
                @Override
                public void onError(Throwable ex) {
                    CommonUtil.dismissDialog();
                    mRefreshLayout.endRefreshing();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
        CommonUtil.showDialog(FriendsListActivity.this);
        boolean flag=true;
        // Example: after page 2 of 3, mMorePageNumber is 3 and 3 <= 3, so page 3 is fetched; its
        // reply sets mMorePageNumber to 4, and 4 > 3 takes the else branch.
        if(page != null && mMorePageNumber<=page.getPages()){
            RequestParams params=new RequestParams(InterfaceUrl.FRIENDS_LIST);
            params.addParameter("page",mMorePageNumber);
            params.addParameter("user_id", User.getUser(FriendsListActivity.this).getUser_id());
            try {
                HttpUtils.post(params, new ResultListener() {
                    @Override
                    public void getHttpResult(String result) {
                        CommonUtil.dismissDialog();
                        requestList = JsonUtil.toArrayList(parseJson(result),new TypeToken<List<FriendsList>>() {});
                        if(requestList!=null) {
                            friendsList.addAll(requestList);
                            friendsListAdapter.setDatas(friendsList);
                        }

                        mRefreshLayout.endLoadingMore();
                    }
                    @Override
                    public void onError(Throwable ex) {
                        CommonUtil.dismissDialog();
                        mRefreshLayout.endLoadingMore();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // The dialog was shown before the page check, so this branch must close it as well.
            CommonUtil.dismissDialog();
            ToastUtil.showShort(FriendsListActivity.this,"没有更多数据了");
            flag=false;
        }
        return flag;
    }

    /**
     * Takes results.list as the row JSON and results.page as the paging object. A missing page
     * leaves mMorePageNumber at its last value.
     */
    private String parseJson(String jsonStr){
        String results = JsonUtil.getKeyFindJsonStr(jsonStr, "results");
        String dataJson = JsonUtil.getKeyFindJsonStr(results, "list");
        String pageJson = JsonUtil.getKeyFindJsonStr(results, "page");
        page=JsonUtil.toEntity(pageJson,Page.class);
        if (page != null) mMorePageNumber=page.getCurrentPage()+1;
        return dataJson;
    }
}
