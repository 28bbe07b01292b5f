/*
 * Lists the user's receivables in a RecyclerView under a BGARefreshLayout with pull-to-refresh and
 * paged load-more. request fetches page mNewPageNumber and replaces the list, while
 * onBGARefreshLayoutBeginLoadingMore fetches mMorePageNumber and appends to it. Both pass the
 * response through parseJson, which also updates the shared page field and derives the next
 * load-more page from it, so load-more works only after a response carried a parsable page object.
 */
package cn.quanezo.zyh.yijinyi.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.adapter.ReceivablesRecyclerViewAdapter;
import cn.quanezo.zyh.yijinyi.entity.Page;
import cn.quanezo.zyh.yijinyi.entity.Receivables;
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

@ContentView(R.layout.fg_collection)
public class ReceivablesFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    // 用于保存最新的数据
    private List<Receivables> receivablesList;
    // 下拉刷新请求的页码，从 1 开始
    private int mNewPageNumber = 1;
    // 加载更多的页码，由返回的当前页加一得到
    private int mMorePageNumber = 1;

    /**
     * Both views are injected by id from fg_collection.
     */
    @ViewInject(R.id.rl_recyclerview_refresh)
    private BGARefreshLayout mRefreshLayout;
    @ViewInject(R.id.rv_recyclerview_data)
    private RecyclerView mRecyclerView;
    /**
     * Receives receivablesList through setDatas after every successful parse.
     */
    private ReceivablesRecyclerViewAdapter receivablesAdapter;
    /**
     * Items parsed from the latest response, overwritten each time; null when parsing fails.
     */
    private List<Receivables> requestList;
    /**
     * Paging info from the latest response; null before the first response or after an unparsable
     * page.
     */
    Page page;

    /**
     * Creates the adapter and the empty list that later callbacks clear and fill, so it must run
     * before any request.
     */
    @Override
    public void init() {
        mRefreshLayout.setDelegate(this);
        receivablesAdapter = new ReceivablesRecyclerViewAdapter(mRecyclerView);
        receivablesList = new ArrayList<>();
    }

    /**
     * Sets up the stickiness refresh header, a vertical list with spacing 20, then does the first
     * load through the same path as a pull.
     */
    @Override
    protected void logic() {

        BGAStickinessRefreshViewHolder bgaStickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(LibraryApplication.getContext(), true);

        bgaStickinessRefreshViewHolder.setStickinessColor(R.color.orange_btn_normal);

        bgaStickinessRefreshViewHolder.setRotateImage(R.mipmap.bga_refresh_loading01);


        mRefreshLayout.setRefreshViewHolder(bgaStickinessRefreshViewHolder);
        mRefreshLayout.setIsShowLoadingMoreView(true);

        mRecyclerView.addItemDecoration(new SpaceItemDecoration(20));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(receivablesAdapter);

        request(mRefreshLayout);
    }

    /**
     * Pull-down handler; it always reloads from mNewPageNumber, which is never changed from 1.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        request(refreshLayout);
    }

    /**
     * The list is cleared before parsing, but the adapter gets it only when parsing yields a
     * non-null list. Both callbacks end refreshing on the mRefreshLayout field rather than the
     * parameter.
     */
    private void request(final BGARefreshLayout refreshLayout) {
        CommonUtil.showDialog(getActivity());
        RequestParams params = new RequestParams(InterfaceUrl.RECEIVERSLIST);
        params.addParameter("page", mNewPageNumber);
        params.addParameter("user_id", User.getUser(getActivity()).getUser_id());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    receivablesList.clear();
                    requestList = JsonUtil.toArrayList(parseJson(result), new TypeToken<List<Receivables>>() {
                    });
                    if (requestList != null) {
                        receivablesList.addAll(requestList);
                        receivablesAdapter.setDatas(receivablesList);
                    }
                    // 刷新完毕
                    mRefreshLayout.endRefreshing();
                }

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
     * Returns true when a request is started and false, with a toast, when there is no page info
     * or mMorePageNumber exceeds page.getPages(). For example, after page 2 of 3 mMorePageNumber
     * is 3 and loads; after page 3 it is 4, which stops loading.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        boolean flag;
        //如果不是最后一页请求数据
        if (page != null && mMorePageNumber <= page.getPages()) {
            CommonUtil.showDialog(getActivity());
            RequestParams params = new RequestParams(InterfaceUrl.RECEIVERSLIST);
            params.addParameter("page", mMorePageNumber);
            params.addParameter("user_id", User.getUser(getActivity()).getUser_id());
            try {
                HttpUtils.post(params, new ResultListener() {
                    @Override
                    public void getHttpResult(String result) {
                        CommonUtil.dismissDialog();
                        requestList = JsonUtil.toArrayList(parseJson(result), new TypeToken<List<Receivables>>() {
                        });
                        if (requestList != null) {
                            receivablesList.addAll(requestList);
                            receivablesAdapter.setDatas(receivablesList);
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
            flag = true;
        } else {
            ToastUtil.showShort(getActivity(), "没有更多数据了");
            flag = false;
        }
        return flag;
    }

    /**
     * Reads results.receivables as the item JSON and results.page into page; a currentPage of 1
     * sets mMorePageNumber to 2, so each refresh resets load-more to page 2. If page does not
     * parse, mMorePageNumber keeps its old value but the null page blocks load-more.
     */
    private String parseJson(String jsonStr) {
        String results = JsonUtil.getKeyFindJsonStr(jsonStr, "results");
        String dataJson = JsonUtil.getKeyFindJsonStr(results, "receivables");
        String pageJson = JsonUtil.getKeyFindJsonStr(results, "page");
        page = JsonUtil.toEntity(pageJson, Page.class);
        if (page != null) mMorePageNumber = page.getCurrentPage() + 1;
        return dataJson;
    }

}
