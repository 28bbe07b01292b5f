/*
 * Lists all of the user's coupon entries in a RecyclerView that supports pull-to-refresh and
 * load-more. init creates the adapter and an empty list; logic configures the refresh header and
 * layout, then calls request for the first page. Pulling down runs request, which clears the list
 * and reloads page 1. Pulling up runs onBGARefreshLayoutBeginLoadingMore, which appends the next
 * page. Both responses pass through parseJson, which stores the paging info in page and advances
 * mMorePageNumber, so load-more only works after a successful response.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.adapter.AllCouponRecyclerViewAdapter;
import cn.quanezo.zyh.yijinyi.entity.Coupon;
import cn.quanezo.zyh.yijinyi.entity.Page;
import cn.quanezo.zyh.yijinyi.entity.User;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;
import cn.quanezo.zyh.yijinyi.view.SpaceItemDecoration;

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

@ContentView(R.layout.ac_coupon_all)
public class AllCouponActivity extends BaseActivity implements BGAOnRVItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Refreshes always ask for this page; nothing in this class changes it from 1.
     */
    private int mNewPageNumber = 1;
    /**
     * Next page to append; parseJson sets it to the last response's currentPage plus one.
     */
    private int mMorePageNumber = 1;
    @ViewInject(R.id.rv_recyclerview_data)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.rl_recyclerview_refresh)
    private BGARefreshLayout mRefreshLayout;
    private AllCouponRecyclerViewAdapter couponAdapter;
    private List<Coupon> couponList;
    private boolean flag;
    /**
     * Paging data from the latest response; it stays null until one is parsed, and while it is
     * null load-more refuses.
     */
    Page page;

    @Override
    public void init() {
        mRefreshLayout.setDelegate(this);
        couponAdapter = new AllCouponRecyclerViewAdapter(mRecyclerView);
        couponAdapter.setOnRVItemClickListener(this);
        couponList = new ArrayList<>();
    }

    @Override
    protected void logic() {
        BGAStickinessRefreshViewHolder bgaStickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(LibraryApplication.getContext(), true);
        bgaStickinessRefreshViewHolder.setStickinessColor(R.color.orange_btn_normal);
        bgaStickinessRefreshViewHolder.setRotateImage(R.mipmap.bga_refresh_loading01);
        mRefreshLayout.setRefreshViewHolder(bgaStickinessRefreshViewHolder);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(20));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(couponAdapter);
        request();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("homeFragment", "onresume");
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        request();
    }

    private void request() {
        // Only refresh shows the blocking dialog; load-more relies on the refresh layout's own
        // loading state.
        CommonUtil.showDialog(this);
        RequestParams params = new RequestParams(InterfaceUrl.ALL_TICKET_LIST);
        params.addParameter("user_id", User.getUser(this).getUser_id());
        params.addParameter("page", mNewPageNumber);
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    // Clearing before parsing makes a refresh replace the list instead of
                    // appending to it.
                    couponList.clear();
                    requestList = JsonUtil.toArrayList(parseJson(result), new TypeToken<List<Coupon>>() {
                    });
                    if (requestList != null) {
                        couponList.addAll(requestList);
                        couponAdapter.setDatas(couponList);
                    }
                    CommonUtil.dismissDialog();
                    // endRefreshing runs on both success and error, so the header always leaves
                    // its refreshing state.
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
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Worked example: after a response with currentPage 2 and pages 3, mMorePageNumber is 3,
        // so one more load is allowed. After page 3 arrives it becomes 4, and the next pull-up is
        // refused.
        if (page != null && mMorePageNumber <= page.getPages()) {
            RequestParams params = new RequestParams(InterfaceUrl.ALL_TICKET_LIST);
            params.addParameter("user_id", User.getUser(this).getUser_id());
            params.addParameter("page", mMorePageNumber);
            try {
                HttpUtils.post(params, new ResultListener() {
                    @Override
                    public void getHttpResult(String result) {
                        requestList = JsonUtil.toArrayList(parseJson(result), new TypeToken<List<Coupon>>() {
                        });
                        if (requestList != null) {
                            couponList.addAll(requestList);
                            couponAdapter.setDatas(couponList);
                        }
                        mRefreshLayout.endLoadingMore();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        mRefreshLayout.endLoadingMore();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true tells the layout a load is running, so endLoadingMore in each
            // callback must close it.
            return true;
        } else {
            ToastUtil.showShort(this, "没有更多数据了");
            // Returning false ends the load-more gesture right after the toast.
            return false;
        }
    }

    // Stores the page info and returns the ticket list JSON
    private String parseJson(String jsonStr) {
        // Parsing has a side effect: it overwrites page and mMorePageNumber. As a result, every
        // response, from refresh or load-more, resets where the next load-more starts.
        String results = JsonUtil.getKeyFindJsonStr(jsonStr, "results");
        String dataJson = JsonUtil.getKeyFindJsonStr(results, "ticketlist");
        String pageJson = JsonUtil.getKeyFindJsonStr(results, "page");
        page = JsonUtil.toEntity(pageJson, Page.class);
        if (page != null) mMorePageNumber = page.getCurrentPage()+1;
        return dataJson;
    }
    /**
     * Holds the last parsed page of entries; both response callbacks share it, and each response
     * replaces it.
     */
    private List<Coupon> requestList;
    /**
     * Item taps are delivered here but do nothing; this screen keeps no selection.
     */
    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {

    }
}
