/*
 * Shows the current user's bid records in a pull-to-refresh list that pages through the BID_LIST
 * endpoint. init sets the refresh delegate and creates the adapter and backing list. logic needs
 * both: it styles the refresh header, sets up the RecyclerView and fires the first request.
 * Refresh always asks for page 1 and replaces bidList, while load-more asks for mMorePageNumber
 * and appends to it. Both responses go through parseJson, which also updates page and
 * mMorePageNumber, so that shared state decides whether another load-more is allowed.
 */
package cn.quanezo.zyh.yijinyi.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.adapter.BidRecyclerViewAdapter;
import cn.quanezo.zyh.yijinyi.entity.Bid;
import cn.quanezo.zyh.yijinyi.entity.Page;
import cn.quanezo.zyh.yijinyi.entity.User;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;
import cn.quanezo.zyh.yijinyi.view.SpaceItemDecoration;

import com.cxb.library.LibraryApplication;
import com.cxb.library.fragment.BaseFragment;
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

/**
 * 描述：我投资的金额
 */
@ContentView(R.layout.fg_collection)
public class BidFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {


    @ViewInject(R.id.rl_recyclerview_refresh)
    private BGARefreshLayout mRefreshLayout;
    @ViewInject(R.id.rv_recyclerview_data)
    private RecyclerView mRecyclerView;


    /**
     * Never reassigned, so every refresh requests page 1.
     */
    private int mNewPageNumber = 1;
    /**
     * Next page for load-more. parseJson sets it to the server's current page plus one, so after a
     * refresh of page 1 it becomes 2.
     */
    private int mMorePageNumber = 1;

    private BidRecyclerViewAdapter bidAdapter;
    private List<Bid> bidList;
    private List<Bid> requestList;
    /**
     * Paging info from the last parsed response. It stays null until a response with a page object
     * arrives, and load-more is refused until then.
     */
    Page page;

    @Override
    public void init() {
        mRefreshLayout.setDelegate(this);
        bidAdapter = new BidRecyclerViewAdapter(mRecyclerView);
        bidList = new ArrayList<>();

    }

    @Override
    protected void logic() {
        BGAStickinessRefreshViewHolder stickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(LibraryApplication.getContext(), true);
        stickinessRefreshViewHolder.setStickinessColor(R.color.orange_btn_normal);
        stickinessRefreshViewHolder.setRotateImage(R.mipmap.bga_refresh_loading01);
        mRefreshLayout.setRefreshViewHolder(stickinessRefreshViewHolder);
        mRefreshLayout.setIsShowLoadingMoreView(true);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(20));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(bidAdapter);
        // The initial load goes through the same path as a pull-down refresh, so it also clears
        // and refills bidList.
        request(mRefreshLayout);
    }

    /**
     * 开始刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout rl) {
        request(rl);
    }

    /**
     * Posts page mNewPageNumber with the stored user's id. The success callback clears bidList
     * before refilling it, so refreshed data replaces earlier pages instead of duplicating them.
     * The progress dialog shown here is dismissed on success and on error alike.
     */
    private void request(final BGARefreshLayout rl) {
        CommonUtil.showDialog(getActivity());
        RequestParams requestParams = new RequestParams(InterfaceUrl.BID_LIST);
        requestParams.addParameter("page", mNewPageNumber);
        requestParams.addParameter("user_id", User.getUser(getActivity()).getUser_id());
        try {

            HttpUtils.post(requestParams, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    bidList.clear();
                    requestList = JsonUtil.toArrayList(parseJson(result), new TypeToken<List<Bid>>() {
                    });
                    if (requestList != null) {
                        bidList.addAll(requestList);
                        bidAdapter.setDatas(bidList);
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

    /**
     * 加载更多
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Example: after a response with currentPage 3 and pages 5, mMorePageNumber is 4 and this
        // passes. Once currentPage reaches 5 it is 6, the check fails, the toast shows and false
        // is returned so the layout does not wait for more. Returning true keeps the loading-more
        // view up until endLoadingMore runs in either callback.
        if (page != null && mMorePageNumber <= page.getPages()) {
            RequestParams requestParams = new RequestParams(InterfaceUrl.BID_LIST);
            requestParams.addParameter("page", mMorePageNumber);
            requestParams.addParameter("user_id", User.getUser(getActivity()).getUser_id());
            try {
                HttpUtils.post(requestParams, new ResultListener() {
                    @Override
                    public void getHttpResult(String result) {
                        requestList = JsonUtil.toArrayList(parseJson(result), new TypeToken<List<Bid>>() {
                        });
                        if (requestList != null) {
                            // Load-more appends to the list built by refresh, so adapter positions
                            // keep matching bidList indexes.
                            bidList.addAll(requestList);
                            bidAdapter.setDatas(bidList);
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
            return true;
        } else {
            ToastUtil.showShort(getActivity(), "没有更多数据了");
            return false;
        }

    }

    /**
     * 解析数据
     */
    private String parseJson(String jsonStr) {
        // Expects the list under results.bit and paging under results.page. The list JSON is
        // returned for the caller's TypeToken conversion, while page and mMorePageNumber are
        // updated here as a side effect of every response.
        String results = JsonUtil.getKeyFindJsonStr(jsonStr, "results");
        String dataStr = JsonUtil.getKeyFindJsonStr(results, "bit");
        String pageStr = JsonUtil.getKeyFindJsonStr(results, "page");
        page = JsonUtil.toEntity(pageStr, Page.class);
        // Left unchanged when no page object parses, so load-more keeps its previous target page.
        if (page != null) mMorePageNumber = page.getCurrentPage() + 1;
        return dataStr;
    }
}
