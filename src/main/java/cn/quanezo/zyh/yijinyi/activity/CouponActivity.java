/*
 * Lists the user's coupons with pull-to-refresh and load-more. When started with the "isUsed"
 * extra set to true, it also lets the user tick coupons and return them. request reloads page 1
 * into a cleared list, load-more appends the page held in mMorePageNumber, and parseJson updates
 * page and mMorePageNumber from each response. In selection mode, item taps flip each Coupon's
 * check flag. Tapping the title bar's right text sums the checked coupons, puts the totals and ids
 * into a result Intent and finishes with RESULT_OK.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.adapter.CouponRecyclerViewAdapter;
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
import com.cxb.library.widget.EaseTitleBar;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_coupon)
public class CouponActivity extends BaseActivity implements BGAOnRVItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Refreshes always request this page; nothing here changes it from 1.
     */
    private int mNewPageNumber = 1;
    /**
     * Next page to append. parseJson sets it to the last response's currentPage plus one, so a
     * response with currentPage 1 makes it 2.
     */
    private int mMorePageNumber = 1;
    @ViewInject(R.id.rv_recyclerview_data)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.rl_recyclerview_refresh)
    private BGARefreshLayout mRefreshLayout;
    @ViewInject(R.id.titleBar)
    private EaseTitleBar titleBar;
    private CouponRecyclerViewAdapter couponAdapter;
    private List<Coupon> couponList;
    /**
     * Read once in init. It is false when the caller sends no extra, which leaves the list
     * read-only.
     */
    private boolean isUsed;
    Page page;

    @Override
    public void init() {
        mRefreshLayout.setDelegate(this);
        couponAdapter = new CouponRecyclerViewAdapter(mRecyclerView);
        isUsed = getIntent().getBooleanExtra("isUsed", false);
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
        // The item listener is attached only in selection mode, so otherwise taps toggle nothing.
        if (isUsed) {
            couponAdapter.setOnRVItemClickListener(this);
            titleBar.setRightText("确定");
            // Returns the total value and ids of the checked coupons
            titleBar.getRightText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Worked example: checked coupons with values 10 and 5 and ids 3 and 7 give
                    // totalCountMoney "15", couponSize "2" and ids [3, 7]. With none checked, the
                    // result is "0", "0" and an empty list, still returned with RESULT_OK.
                    int totalCountMoney = 0;
                    List<Integer> ids = new ArrayList<>();
                    for (Coupon c : couponList) {
                        if (c.isCheck()) {
                            totalCountMoney += c.getValue();
                            ids.add(c.getId());
                        }
                    }
                    Intent intent = new Intent();
                    // Both counts travel as strings, so the caller must read them with
                    // getStringExtra.
                    intent.putExtra("totalCountMoney", String.valueOf(totalCountMoney));
                    intent.putExtra("couponSize", String.valueOf(ids.size()));
                    // The list is an ArrayList, which implements Serializable, so the cast
                    // succeeds.
                    intent.putExtra("ids", (Serializable) ids);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            // Browse mode clears the right text and attaches no click listener, so it never
            // returns a result.
            titleBar.setRightText("");
        }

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
        // Only refresh shows the blocking dialog; load-more uses the refresh layout's own loading
        // state.
        CommonUtil.showDialog(this);
        RequestParams params = new RequestParams(InterfaceUrl.TICKET_LIST);
        params.addParameter("user_id", User.getUser(this).getUser_id());
        params.addParameter("page", mNewPageNumber);
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    // A refresh builds new Coupon objects, so any ticks made before it are lost.
                    couponList.clear();
                    requestList = JsonUtil.toArrayList(parseJson(result), new TypeToken<List<Coupon>>() {
                    });
                    if (requestList != null) {
                        couponList.addAll(requestList);
                        couponAdapter.setDatas(couponList);
                    }
                    CommonUtil.dismissDialog();
                    // Called on both success and error, so the header leaves its refreshing state.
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
        // Refused while page is null, which is the case before any response, and once
        // mMorePageNumber passes page.getPages(). Returning false after the toast ends the
        // gesture.
        if (page != null && mMorePageNumber <= page.getPages()) {
            RequestParams params = new RequestParams(InterfaceUrl.TICKET_LIST);
            params.addParameter("user_id", User.getUser(this).getUser_id());
            params.addParameter("page", mMorePageNumber);
            try {
                HttpUtils.post(params, new ResultListener() {
                    @Override
                    public void getHttpResult(String result) {
                        requestList = JsonUtil.toArrayList(parseJson(result), new TypeToken<List<Coupon>>() {
                        });
                        if (requestList != null) {
                            // Loaded pages are appended, which keeps the checked state of coupons
                            // already in the list.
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
            // true means a load is running; each callback closes it with endLoadingMore.
            return true;
        } else {
            ToastUtil.showShort(this, "没有更多数据了");
            return false;
        }
    }

    // Stores the page info and returns the ticket list JSON
    private String parseJson(String jsonStr) {
        String results = JsonUtil.getKeyFindJsonStr(jsonStr, "results");
        String dataJson = JsonUtil.getKeyFindJsonStr(results, "ticketlist");
        String pageJson = JsonUtil.getKeyFindJsonStr(results, "page");
        // Because page is overwritten here, every response, whether refresh or load-more, decides
        // where the next load-more starts.
        page = JsonUtil.toEntity(pageJson, Page.class);
        if (page != null) mMorePageNumber = page.getCurrentPage() + 1;
        return dataJson;
    }

    private List<Coupon> requestList;
    private Map<Integer, Coupon> tempMap;

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // position is used as an index into couponList, the list last handed to the adapter.
        Coupon coupon = couponList.get(position);
        if (coupon.isCheck()) {
            coupon.setIsCheck(false);
        } else {
            coupon.setIsCheck(true);
        }
        // Redraws every row so the changed check state appears.
        couponAdapter.notifyDataSetChanged();
    }
}
