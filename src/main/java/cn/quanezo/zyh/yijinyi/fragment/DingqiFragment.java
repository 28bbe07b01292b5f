/*
 * Shows a list of Borrow items from the DIQIBAO endpoint in a pull-to-refresh RecyclerView, and
 * opens DingqiDetailActivity for a tapped item. No user id is sent with these requests. init
 * registers this fragment both as the refresh delegate and as the adapter's item-click listener,
 * and creates borrowList, which logic attaches before calling request. Refresh fetches page 1 and
 * replaces borrowList, while load-more fetches mMorePageNumber and appends to it. parseJson reads
 * results.blist for the items and results.p for paging, updating the page and mMorePageNumber that
 * decide whether later load-mores run.
 */
package cn.quanezo.zyh.yijinyi.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.activity.DingqiDetailActivity;
import cn.quanezo.zyh.yijinyi.adapter.DiqiRecyclerViewAdapter;
import cn.quanezo.zyh.yijinyi.entity.Borrow;
import cn.quanezo.zyh.yijinyi.entity.Page;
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

@ContentView(R.layout.fragment_dingqi)
public class DingqiFragment extends BaseFragment implements BGAOnRVItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.rl_recyclerview_refresh)
    private BGARefreshLayout mRefreshLayout;
    @ViewInject(R.id.rv_recyclerview_data)
    private RecyclerView mRecyclerView;


    /**
     * Never reassigned, so request always asks for page 1.
     */
    private int mNewPageNumber = 1;
    /**
     * Set by parseJson to currentPage + 1; for example, after page 1 of 4 it is 2.
     */
    private int mMorePageNumber = 1;

    private DiqiRecyclerViewAdapter diqiRecyclerViewAdapter;
    private List<Borrow> borrowList;
    private List<Borrow> requestList;
    /**
     * Null until a response carries a page object under p.
     */
    Page page;

    @Override
    public void init() {
        mRefreshLayout.setDelegate(this);
        diqiRecyclerViewAdapter = new DiqiRecyclerViewAdapter(mRecyclerView);
        diqiRecyclerViewAdapter.setOnRVItemClickListener(this);
        borrowList = new ArrayList<>();

    }

    @Override
    protected void logic() {
        BGAStickinessRefreshViewHolder stickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(LibraryApplication.getContext(), true);
        stickinessRefreshViewHolder.setStickinessColor(R.color.orange_btn_normal);
        stickinessRefreshViewHolder.setRotateImage(R.mipmap.bga_refresh_loading01);
        mRefreshLayout.setRefreshViewHolder(stickinessRefreshViewHolder);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(20));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(diqiRecyclerViewAdapter);
        // The first load uses the refresh path, so it also replaces borrowList.
        request();
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent intent = new Intent(getActivity(), DingqiDetailActivity.class);
        intent.putExtra("Borrow", borrowList.get(position));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("homeFragment", "onresume");
    }

    /**
     * 开始刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout rl) {
        request();
    }

    /**
     * Shows a progress dialog that both callbacks dismiss. On success, the list is replaced before
     * the dialog closes and the refresh header ends.
     */
    private void request() {
        CommonUtil.showDialog(getActivity());
        RequestParams requestParams = new RequestParams(InterfaceUrl.DIQIBAO);
        requestParams.addParameter("page", mNewPageNumber);
        try {

            HttpUtils.post(requestParams, new ResultListener() {
                @Override
                public void getHttpResult(String result) {

                    borrowList.clear();
                    requestList = JsonUtil.toArrayList(parseJson(result), new TypeToken<List<Borrow>>() {
                    });
                    if (requestList != null) {
                        borrowList.addAll(requestList);
                        diqiRecyclerViewAdapter.setDatas(borrowList);
                    }
                    CommonUtil.dismissDialog();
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
        // Passes only while the next page is within the server's page count. For example, with
        // pages 4, load-more works for pages 2 to 4, and the next attempt shows the toast and
        // returns false. No dialog is shown here; only the load-more footer signals work, and both
        // callbacks end it.
        if (page != null && mMorePageNumber <= page.getPages()) {
            RequestParams requestParams = new RequestParams(InterfaceUrl.DIQIBAO);
            requestParams.addParameter("page", mMorePageNumber);
            try {
                HttpUtils.post(requestParams, new ResultListener() {
                    @Override
                    public void getHttpResult(String result) {

                        requestList = JsonUtil.toArrayList(parseJson(result), new TypeToken<List<Borrow>>() {
                        });
                        if (requestList != null) {
                            borrowList.addAll(requestList);
                            diqiRecyclerViewAdapter.setDatas(borrowList);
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
        // The keys differ from the other list screens: items sit under blist and paging under p,
        // both inside results.
        String results = JsonUtil.getKeyFindJsonStr(jsonStr, "results");
        String dataStr = JsonUtil.getKeyFindJsonStr(results, "blist");
        String pageStr = JsonUtil.getKeyFindJsonStr(results, "p");
        page = JsonUtil.toEntity(pageStr, Page.class);
        // Skipped when p is missing or does not parse, which leaves the previous next-page value.
        if (page != null) mMorePageNumber = page.getCurrentPage() + 1;
        return dataStr;
    }
}
