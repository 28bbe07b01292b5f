/*
 * Lists the current user's records from the TAKEOUT_RECORD endpoint, with pull-to-refresh and
 * pull-up paging. Setup comes first: init sets the delegate and creates the adapter and list, and
 * logic configures the views and fetches page 1. A refresh always asks for page 1 and replaces
 * what is shown. A load-more asks for the next page and appends its records. Each successful
 * response passes through parseJson, which extracts the "cash" array and records the paging state
 * in page and mMorePageNumber; the load-more gate depends on that state.
 */
package cn.quanezo.zyh.yijinyi.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.adapter.TakeoutRecordAdapter;
import cn.quanezo.zyh.yijinyi.entity.Page;
import cn.quanezo.zyh.yijinyi.entity.TakeOutRecord;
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
 * 提现记录Fragment
 */
@ContentView(R.layout.fg_collection)
public class TakeoutRecordFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.rv_recyclerview_data)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.rl_recyclerview_refresh)
    private BGARefreshLayout mRefreshLayout;
    // 首页初始化第一页
    private int mNewPageNumber = 1;
    // 加载更多
    private int mMorePageNumber = 1;
    // 列表适配器
    private TakeoutRecordAdapter takeoutRecordAdapter;
    /**
     * requestList is the latest response only; takeoutRecordList builds up across pages and is
     * what the adapter displays.
     */
    private List<TakeOutRecord> requestList;
    private List<TakeOutRecord> takeoutRecordList;
    /**
     * Last parsed paging info; while it is null, for example before the first response, load-more
     * only shows the no-more-data toast.
     */
    private Page page;

    @Override
    public void init() {
        // The delegate must be set so that pull gestures reach the two callback methods below.
        mRefreshLayout.setDelegate(this);
        takeoutRecordAdapter = new TakeoutRecordAdapter(mRecyclerView);
        // The backing list is created here because both response paths modify it.
        takeoutRecordList = new ArrayList<>();
    }

    @Override
    protected void logic() {
        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        BGAStickinessRefreshViewHolder bgaStickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(LibraryApplication.getContext(), true);
        bgaStickinessRefreshViewHolder.setStickinessColor(R.color.orange_btn_normal);
        bgaStickinessRefreshViewHolder.setRotateImage(R.mipmap.bga_refresh_loading01);
        mRefreshLayout.setRefreshViewHolder(bgaStickinessRefreshViewHolder);
        mRefreshLayout.setIsShowLoadingMoreView(true);
        // 对刷新的recycleview设置条目间隔
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(20));
        // 设置RecyclerView管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is attached before the first fetch, so the data set by setDatas appears in
        // the list.
        mRecyclerView.setAdapter(takeoutRecordAdapter);
        // The initial fetch uses the same path as a pull-to-refresh.
        request(mRefreshLayout);
    }

    /**
     * 下拉刷新的执行动作
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // 当前位于第一页
        request(refreshLayout);
    }

    /**
     * 自定义请求方法
     */
    private void request(BGARefreshLayout refreshLayout) {
        CommonUtil.showDialog(getActivity());
        RequestParams params = new RequestParams(InterfaceUrl.TAKEOUT_RECORD);
        // mNewPageNumber stays 1, so each refresh requests the first page.
        params.addParameter("page", mNewPageNumber);
        params.addParameter("user_id", User.getUser(getActivity()).getUser_id());
        try {
            HttpUtils.post(params, new ResultListener() {
                // 请求成功后进入该方法，result就是请求的结果
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    // Clearing first makes a refresh replace the rows; parseJson then sets
                    // mMorePageNumber back to currentPage + 1 of this response, for example 2
                    // after page 1.
                    takeoutRecordList.clear();
                    requestList = JsonUtil.toArrayList(parseJson(result), new TypeToken<List<TakeOutRecord>>() {
                    });
                    // The adapter is updated only when the "cash" array parses to a non-null list.
                    if (requestList != null) {
                        takeoutRecordList.addAll(requestList);
                        takeoutRecordAdapter.setDatas(takeoutRecordList);
                    }
                    // 结束刷新
                    mRefreshLayout.endRefreshing();
                }

                // On failure, the refresh indicator and the dialog are both dismissed, and the
                // shown records and paging state stay as they were.
                @Override
                public void onError(Throwable ex) {
                    mRefreshLayout.endRefreshing();
                    CommonUtil.dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上拉加载的执行动作
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // 判断是否还有下一页
        if (page != null && mMorePageNumber <= page.getPages()) {
            // Reached only while the next page number is not past the total. For example, with
            // pages 2 and currentPage 1 it requests page 2; after that, mMorePageNumber is 3 > 2
            // and the gate closes.
            CommonUtil.showDialog(getActivity());
            RequestParams params = new RequestParams(InterfaceUrl.TAKEOUT_RECORD);
            params.addParameter("page", mMorePageNumber);
            params.addParameter("user_id", User.getUser(getActivity()).getUser_id());
            try {
                HttpUtils.post(params, new ResultListener() {
                    // 请求成功后进入该方法，result就是请求的结果
                    @Override
                    public void getHttpResult(String result) {
                        CommonUtil.dismissDialog();
                        // No clear in this path, so page N's records are added after the earlier
                        // pages.
                        requestList = JsonUtil.toArrayList(parseJson(result), new TypeToken<List<TakeOutRecord>>() {
                        });
                        if (requestList != null) {
                            takeoutRecordList.addAll(requestList);
                            takeoutRecordAdapter.setDatas(takeoutRecordList);
                        }
                        // 结束加载更多
                        mRefreshLayout.endLoadingMore();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        mRefreshLayout.endLoadingMore();
                        CommonUtil.dismissDialog();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // True tells the refresh layout that a load is in progress until endLoadingMore is
            // called.
            return true;
        } else {
            ToastUtil.showShort(getActivity(), "没有更多数据了");
            // False reports that no load-more was started.
            return false;
        }
    }

    /**
     * 解析原生的json
     */
    private String parseJson(String jsonStr) {
        // The records sit under results.cash and the paging info under results.page.
        String resultJson = JsonUtil.getKeyFindJsonStr(jsonStr, "results");
        String dataJson = JsonUtil.getKeyFindJsonStr(resultJson, "cash");
        String pageJson = JsonUtil.getKeyFindJsonStr(resultJson, "page");
        page = JsonUtil.toEntity(pageJson, Page.class);
        // page is overwritten on every parse; a null page leaves mMorePageNumber unchanged, but it
        // also blocks further load-more.
        if (page != null) mMorePageNumber = page.getCurrentPage() + 1;
        return dataJson;
    }
}
