/*
 * Lists platform service notices from NOTICELIST under nid yjy_mtgg_fwgg: the first load and each
 * pull-to-refresh replace the list, pull-up fetches the next page and appends it, and tapping a
 * row opens NoticeDetailActivity with that notice's HTML content. Every reply passes through
 * parseJson, which stores paging state in page and mMorePageNumber for the next load-more.
 * noticeList is shared by the adapter and the tap handler and is set to null in onDestroy, which
 * both reply handlers check before touching it.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.entity.Notice;
import cn.quanezo.zyh.yijinyi.entity.Page;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.LibraryApplication;
import com.cxb.library.activity.BaseActivity;
import com.cxb.library.adapter.BaseViewHolder;
import com.cxb.library.adapter.CommonAdapter;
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
 *     平台服务公告(更多)
 */
@ContentView(R.layout.ac_notice_more)
public class NoticeMoreActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{

    @ViewInject(R.id.listview) private ListView listView;
    private CommonAdapter<Notice> adapter;
    /**
     * The list handed to the adapter and read by position on tap; created in init and nulled in
     * onDestroy.
     */
    private List<Notice> noticeList;
    private List<Notice> requestList;
    /**
     * Paging info from the latest reply; load-more is refused while it is null.
     */
    Page page;
    private int mNewPageNumber = 1;
    /**
     * Next page to request, set by parseJson to currentPage + 1.
     */
    private int mMorePageNumber = 1;
    @ViewInject(R.id.rl_recyclerview_refresh)private BGARefreshLayout mRefreshLayout;

    public void init() {
        noticeList = new ArrayList<>();
        // 为BGARefreshLayout 设置代理
        mRefreshLayout.setDelegate(this);
    }

    @Override
    protected void logic() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NoticeMoreActivity.this, NoticeDetailActivity.class);
                // position indexes noticeList, the list the adapter was built over, and only the
                // content is passed on; the detail page renders it as HTML.
                intent.putExtra("noticeContent",noticeList.get(position).getContent());
                startActivity(intent);
            }
        });
        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        BGAStickinessRefreshViewHolder bgaStickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(LibraryApplication.getContext(), true);
        // 设置头部加载颜色
        bgaStickinessRefreshViewHolder.setStickinessColor(R.color.orange_btn_normal);
        bgaStickinessRefreshViewHolder.setRotateImage(R.mipmap.bga_refresh_loading01);
        mRefreshLayout.setRefreshViewHolder(bgaStickinessRefreshViewHolder);
        // Starts the first load once the tap handler and refresh style are in place.
        requestDataFromServer();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        noticeList.clear();
        noticeList = null;
    }

    /**
     * 设置适配器数据
     */
    private void setAdapterData(List<Notice> list) {
        // A new adapter over the given list is created and bound on each refresh reply, while
        // load-more keeps this one and only notifies it.
        adapter =new CommonAdapter<Notice>(this,list,R.layout.item_notice_list) {
            @Override
            public void convert(BaseViewHolder holder, Notice item, int position) {
                holder.setText(R.id.name,item.getName())
                      .setText(R.id.date,item.getPublish());
            }
        };
        listView.setAdapter(adapter);
    }



    /**
     * 初始化服务端获取平台公告数据
     */
    private void requestDataFromServer(){
        CommonUtil.showDialog(this);
        // No page parameter is sent here, unlike load-more.
        RequestParams params = new RequestParams(InterfaceUrl.NOTICELIST);
        params.addParameter("nid", "yjy_mtgg_fwgg");  // 平台公告 type  yjy_mtgg_fwgg
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    // parseJson runs first and updates page and mMorePageNumber even if the list
                    // itself fails to parse.
                    requestList= JsonUtil.toArrayList(parseJson(result), new TypeToken<List<Notice>>() {});
                    // noticeList is null once the screen is destroyed; a late reply then leaves the
                    // list alone.
                    if (requestList!=null && noticeList!=null) {
                        // Clearing before adding makes a refresh replace the rows rather than
                        // stack a second copy of the first page.
                        noticeList.clear();
                        noticeList.addAll(requestList);
                        setAdapterData(noticeList);
                    }
                    mRefreshLayout.endRefreshing();
                }

                @Override
                public void onError(Throwable ex) {
                    // Both outcomes close the refresh header so a failed pull does not keep
                    // spinning.
                    mRefreshLayout.endRefreshing();
                    CommonUtil.dismissDialog();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        requestDataFromServer();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // E.g. currentPage 1 and pages 2 give mMorePageNumber 2, so one more page loads; its reply
        // sets 3 and the next pull-up shows the no-more toast.
        if (page != null && mMorePageNumber<=page.getPages()) { // 总页数
            CommonUtil.showDialog(this);
            RequestParams params = new RequestParams(InterfaceUrl.NOTICELIST);
            params.addParameter("nid", "yjy_mtgg_fwgg");
            params.addParameter("page", mMorePageNumber);
            try {
                HttpUtils.post(params, new ResultListener() {
                    @Override
                    public void getHttpResult(String result) {
                        CommonUtil.dismissDialog();
                        requestList= JsonUtil.toArrayList(parseJson(result), new TypeToken<List<Notice>>() {});
                        if (requestList!=null && noticeList!=null) {
                            // Load-more appends to the adapter's own list rather than replacing,
                            // so the list view keeps its scroll position.
                            noticeList.addAll(requestList);
                            adapter.notifyDataSetChanged();
                        }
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
            // true keeps the footer open until endLoadingMore runs in either callback; false tells
            // the layout there is nothing more.
            return true;
        } else {
            ToastUtil.showShort(this, "没有更多数据了");
            return false;
        }
    }


    /**
     * 分析解析json串
     * @param jsonStr
     * @return
     */
    private String parseJson(String jsonStr){
        // The list sits under a key equal to the nid sent in the request, and page sits beside it
        // inside results.
        String resultsJson = JsonUtil.getKeyFindJsonStr(jsonStr, "results");
        String dataJson = JsonUtil.getKeyFindJsonStr(resultsJson, "yjy_mtgg_fwgg");
        String pageJson = JsonUtil.getKeyFindJsonStr(resultsJson, "page");
        page = JsonUtil.toEntity(pageJson, Page.class);
        // If page fails to parse, mMorePageNumber keeps its previous value.
        if (page != null) mMorePageNumber =page.getCurrentPage()+1;
        return dataJson;
    }
}
