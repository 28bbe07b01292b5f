/*
 * Shows the current user's fund records in a paged list with pull-to-refresh and load-more. Both
 * paths post the user id and a page number to the same endpoint, and both pass the reply through
 * parseJson, which returns the record JSON and, as a side effect, stores the page info and the
 * next page number. A refresh clears the shared list before adding the reply, so it replaces the
 * contents, while a load-more appends to it. logic needs the adapter and list that init creates,
 * and it starts the first load.
 */
package cn.quanezo.zyh.yijinyi.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.adapter.FundRecordAdapter;
import cn.quanezo.zyh.yijinyi.entity.Page;
import cn.quanezo.zyh.yijinyi.entity.User;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;
import cn.quanezo.zyh.yijinyi.view.SpaceItemDecoration;

import com.cxb.library.LibraryApplication;
import com.cxb.library.entity.FundRecord;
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
 * 资金记录
 */
@ContentView(R.layout.fg_collection)
public class FundRecordFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate{
    @ViewInject(R.id.rv_recyclerview_data)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.rl_recyclerview_refresh)
    private BGARefreshLayout mRefreshLayout;
    private FundRecordAdapter fundRecordAdapter;
    /**
     * fundRecordList is the list handed to the adapter; requestList holds only the page parsed last.
     */
    private List<FundRecord> fundRecordList,requestList;
    /**
     * Never reassigned, so a refresh always asks for page 1.
     */
    private int mNewPageNumber = 1;
    /**
     * Page number for the next load-more; parseJson sets it to the server's current page plus one
     * after each reply that carries page info.
     */
    private int mMorePageNumber = 1;
    /**
     * Paging info from the latest reply; while it is null, load-more shows the no-more-data toast
     * instead of sending a request.
     */
    private Page page;

    @Override
    public void init() {
        mRefreshLayout.setDelegate(this);
        fundRecordAdapter = new FundRecordAdapter(mRecyclerView);
        fundRecordList = new ArrayList<>();
    }

    @Override
    protected void logic() {
        // Builds the pull-down header with a sticky drag effect in the orange colour and the
        // rotating loading image.
        BGAStickinessRefreshViewHolder bgaStickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(LibraryApplication.getContext(),true);
        bgaStickinessRefreshViewHolder.setStickinessColor(R.color.orange_btn_normal);
        bgaStickinessRefreshViewHolder.setRotateImage(R.mipmap.bga_refresh_loading01);
        mRefreshLayout.setRefreshViewHolder(bgaStickinessRefreshViewHolder);
        mRefreshLayout.setIsShowLoadingMoreView(true);

        // Adds a spacing of 20, as passed to SpaceItemDecoration, between records.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(20));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(fundRecordAdapter);
        // The first load goes through the refresh path, so the list starts from page 1.
        request(mRefreshLayout);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        request(refreshLayout);
    }


    private void request(BGARefreshLayout refreshLayout){
        RequestParams params = new RequestParams(InterfaceUrl.FUNDRECORD);
        params.addParameter("page",mNewPageNumber);
        params.addParameter("user_id", User.getUser(getActivity()).getUser_id());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    // Cleared before parsing so this reply replaces the list instead of extending
                    // it; the adapter is handed the list only when parsing returned one.
                    fundRecordList.clear();
                    requestList = JsonUtil.toArrayList(parseJson(result),new TypeToken<List<FundRecord>>(){});
                    if (requestList!=null){
                        fundRecordList.addAll(requestList);
                        fundRecordAdapter.setDatas(fundRecordList);
                    }
                    // Runs whether or not records were parsed, so the header stops after any
                    // reply; onError does the same when the request fails.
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

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        boolean result = false;
        // Example: a reply for page 2 of 3 sets mMorePageNumber to 3, so this branch asks for page
        // 3; after page 3 is parsed the number becomes 4, which exceeds 3, so the toast shows
        // instead.
        if (page != null && mMorePageNumber <= page.getPages()) {
            RequestParams params = new RequestParams(InterfaceUrl.FUNDRECORD);
            params.addParameter("page", mMorePageNumber);
            params.addParameter("user_id", User.getUser(getActivity()).getUser_id());
            try {
                HttpUtils.post(params, new ResultListener() {
                    @Override
                    public void getHttpResult(String result) {
                        requestList = JsonUtil.toArrayList(parseJson(result),new TypeToken<List<FundRecord>>(){});
                        if (requestList!=null){
                            // Appends to the list built by the refresh, so records from earlier
                            // pages stay in place.
                            fundRecordList.addAll(requestList);
                            fundRecordAdapter.setDatas(fundRecordList);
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
            // True is returned once the request is sent, before any reply; endLoadingMore in
            // either callback closes the loading-more state.
            result = true;
        }else {
            ToastUtil.showShort(getActivity(), "没有更多数据了");
            result = false;
        }
        return result;
    }

    /**
     * Reads the records from results.accountLogList and the paging info from results.page, and
     * returns the record JSON for the caller to convert.
     */
    private String parseJson(String jsonStr){
        String jsonResult = JsonUtil.getKeyFindJsonStr(jsonStr,"results");
        String jsonAccountList = JsonUtil.getKeyFindJsonStr(jsonResult,"accountLogList");
        String jsonPage = JsonUtil.getKeyFindJsonStr(jsonResult,"page");
        page = JsonUtil.toEntity(jsonPage,Page.class);
        // When the page object is missing, the previous next-page number is kept.
        if (page != null) mMorePageNumber = page.getCurrentPage()+1;
        return jsonAccountList;
    }

}
