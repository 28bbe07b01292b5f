/*
 * Lists the current user's receivables that are still being collected, in a pull-to-refresh
 * RecyclerView paged through the SHOU_KUAN_ZHONG endpoint. init sets the delegate and creates the
 * adapter and list, which logic then attaches before making the first request. A refresh fetches
 * page 1 and replaces collectionList, while load-more fetches mMorePageNumber and appends to it.
 * Each response passes through parseJson, which reads results.receivables for the items and
 * updates the page and mMorePageNumber that decide whether the next load-more runs. No progress
 * dialog is shown; only the refresh header or the load-more footer signals activity.
 */
package cn.quanezo.zyh.yijinyi.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.adapter.CollectionRecyclerViewAdapter;
import cn.quanezo.zyh.yijinyi.entity.Collection;
import cn.quanezo.zyh.yijinyi.entity.Page;
import cn.quanezo.zyh.yijinyi.entity.User;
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
 * 描述：收款管理 --- 收款中
 */
@ContentView(R.layout.fg_collection)
public class CollectionFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {


    @ViewInject(R.id.rl_recyclerview_refresh)
    private BGARefreshLayout mRefreshLayout;
    @ViewInject(R.id.rv_recyclerview_data)
    private RecyclerView mRecyclerView;


    /**
     * Not changed anywhere, so refresh always sends page 1.
     */
    private int mNewPageNumber = 1;
    /**
     * Advanced by parseJson to the server's current page plus one.
     */
    private int mMorePageNumber = 1;

    private CollectionRecyclerViewAdapter collectionAdapter;
    private List<Collection> collectionList;
    private List<Collection> requestList;
    /**
     * Null before the first parsed page object, so load-more is refused until then.
     */
    Page page;

    @Override
    public void init() {
        mRefreshLayout.setDelegate(this);
        collectionAdapter = new CollectionRecyclerViewAdapter(mRecyclerView);
        collectionList = new ArrayList<>();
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
        mRecyclerView.setAdapter(collectionAdapter);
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
     * collectionList is cleared inside the success callback, not before posting, so the old items
     * stay visible until the response arrives.
     */
    private void request(final BGARefreshLayout rl) {
        RequestParams requestParams = new RequestParams(InterfaceUrl.SHOU_KUAN_ZHONG);
        requestParams.addParameter("page", mNewPageNumber);
        requestParams.addParameter("user_id", User.getUser(getActivity()).getUser_id());
        try {

            HttpUtils.post(requestParams, new ResultListener() {
                @Override
                public void getHttpResult(String result) {

                    collectionList.clear();
                    requestList = JsonUtil.toArrayList(parseJson(result), new TypeToken<List<Collection>>() {
                    });
                    if (requestList != null) {
                        collectionList.addAll(requestList);
                        collectionAdapter.setDatas(collectionList);
                    }
                    mRefreshLayout.endRefreshing();
                }

                @Override
                public void onError(Throwable ex) {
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
        // Example: a response with currentPage 1 and pages 3 leaves mMorePageNumber at 2, so
        // load-more proceeds. After page 3 arrives it is 4, the check fails, the toast shows and
        // false tells the layout that nothing is loading.
        if (page != null && mMorePageNumber <= page.getPages()) {
            RequestParams requestParams = new RequestParams(InterfaceUrl.SHOU_KUAN_ZHONG);
            requestParams.addParameter("page", mMorePageNumber);
            requestParams.addParameter("user_id", User.getUser(getActivity()).getUser_id());
            try {
                HttpUtils.post(requestParams, new ResultListener() {
                    @Override
                    public void getHttpResult(String result) {
                        requestList = JsonUtil.toArrayList(parseJson(result), new TypeToken<List<Collection>>() {
                        });
                        if (requestList != null) {
                            // Items are appended after the refreshed ones, so list positions
                            // follow the order in which pages arrived.
                            collectionList.addAll(requestList);
                            collectionAdapter.setDatas(collectionList);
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
        // The items come back as raw JSON for the caller's TypeToken conversion. Page parsing
        // happens here, so refresh and load-more update paging the same way.
        String results = JsonUtil.getKeyFindJsonStr(jsonStr, "results");
        String dataStr = JsonUtil.getKeyFindJsonStr(results, "receivables");
        String pageStr = JsonUtil.getKeyFindJsonStr(results, "page");
        page = JsonUtil.toEntity(pageStr, Page.class);
        // If the page object is missing, mMorePageNumber keeps its last value.
        if (page != null) mMorePageNumber = page.getCurrentPage() + 1;
        return dataStr;
    }
}
