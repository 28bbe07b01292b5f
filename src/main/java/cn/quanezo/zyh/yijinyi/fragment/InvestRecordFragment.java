/*
 * Lists the investment records of one borrow with pull-to-refresh and load-more paging through
 * BGARefreshLayout. init stores the borrow id and creates the adapter and the backing list, and
 * logic then styles the refresh layout, wires the RecyclerView and fetches the first page.
 * Pull-to-refresh refetches page mNewPageNumber and replaces the list. Load-more appends the page
 * in mMorePageNumber. Both responses pass through parseJson, which updates the shared page info
 * and the next page number. recordList is the one list handed to the adapter, so every response
 * either clears it or appends to it before calling setDatas.
 */
package cn.quanezo.zyh.yijinyi.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.adapter.InvestRecordRecyclerViewAdapter;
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
 * 投资记录
 */
@ContentView(R.layout.fg_invest_record)
public class InvestRecordFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Borrow id from the "bundle_data" argument, sent with every page request alongside the
     * logged-in user's id.
     */
    private String borrowid;
    @ViewInject(R.id.rl_recyclerview_refresh)
    private BGARefreshLayout mRefreshLayout;

    @ViewInject(R.id.rv_recyclerview_data)
    private RecyclerView mRecyclerView;

    private InvestRecordRecyclerViewAdapter recordAdapter;

    /**
     * Page sent by request; nothing in this class reassigns it, so refresh always asks for page 1.
     */
    private int mNewPageNumber = 1;
    /**
     * Next page for load-more, set by parseJson to the server's current page plus one.
     */
    private int mMorePageNumber = 1;

    /**
     * Accumulated records shown by the adapter; requestList only holds the page just parsed.
     */
    private List<InvestRecord> recordList;
    private List<InvestRecord> requestList;

    /**
     * Paging info from the latest response; null until a response containing a page object
     * arrives, which blocks load-more.
     */
    private Page page;

    @Override
    public void init() {
        borrowid = getArguments().getString("bundle_data");
        mRefreshLayout.setDelegate(this);

        // Adapter and list are created in init because logic attaches the adapter to the
        // RecyclerView and then requests data.
        recordAdapter = new InvestRecordRecyclerViewAdapter(mRecyclerView);
        recordList = new ArrayList<>();

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        request(refreshLayout);
    }

    /**
     * The refreshLayout parameter is not read; the callbacks end refreshing through the
     * mRefreshLayout field.
     */
    private void request(final BGARefreshLayout refreshLayout){
        RequestParams params=new RequestParams(InterfaceUrl.INVEST_LIST);
        params.addParameter("borrow_id",borrowid);
        params.addParameter("page",mNewPageNumber);
        params.addParameter("user_id", User.getUser(getActivity()).getUser_id());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    // A refresh restarts from page 1, so earlier records are dropped before the
                    // new page is added.
                    recordList.clear();
                    requestList = JsonUtil.toArrayList(parseJson(result), new TypeToken<List<InvestRecord>>(){});
                    if(requestList != null){
                        recordList.addAll(requestList);
                        recordAdapter.setDatas(recordList);
                    }
                    // Ending the refresh on both success and error keeps the header from staying
                    // in the refreshing state.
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
        // Example: with pages = 3, the first response sets mMorePageNumber to 2, loading page 2
        // sets it to 3, and loading page 3 sets it to 4, which fails this check and shows
        // "没有更多数据了".
        if (page != null && mMorePageNumber <= page.getPages()) {
            RequestParams params=new RequestParams(InterfaceUrl.INVEST_LIST);
            params.addParameter("borrow_id",borrowid);
            params.addParameter("page",mMorePageNumber);
            params.addParameter("user_id", User.getUser(getActivity()).getUser_id());
            try {
                HttpUtils.post(params, new ResultListener() {
                    @Override
                    public void getHttpResult(String result) {
                        // parseJson runs before the records are added, so page and mMorePageNumber
                        // already reflect this response.
                        requestList = JsonUtil.toArrayList(parseJson(result), new TypeToken<List<InvestRecord>>(){});
                        if(requestList != null){
                            // Load-more appends without clearing, so recordList keeps every page
                            // fetched since the last refresh.
                            recordList.addAll(requestList);
                            recordAdapter.setDatas(recordList);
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
            // The return value tells the refresh layout whether a load-more request was started;
            // false ends it at once.
            return true;
        } else {
            ToastUtil.showShort(getActivity(), "没有更多数据了");
            return false;
        }
    }

    // Reads the paging info and returns the JSON of the record list
    private String parseJson(String result){
        String results = JsonUtil.getKeyFindJsonStr(result, "results");
        String list = JsonUtil.getKeyFindJsonStr(results, "list");
        String pageStr = JsonUtil.getKeyFindJsonStr(results, "page");
        page = JsonUtil.toEntity(pageStr, Page.class);
        // If the page object is absent, page becomes null, mMorePageNumber keeps its old value,
        // and load-more stays blocked until a later response brings paging info.
        if (page != null) mMorePageNumber = page.getCurrentPage() + 1;
        return list;
    }

    @Override
    protected void logic() {
        // 设置下拉刷新和上拉加载更多的风格
        BGAStickinessRefreshViewHolder stickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(LibraryApplication.getContext(), true);
        stickinessRefreshViewHolder.setStickinessColor(R.color.orange_btn_normal);
        stickinessRefreshViewHolder.setRotateImage(R.mipmap.bga_refresh_loading01);
        mRefreshLayout.setRefreshViewHolder(stickinessRefreshViewHolder);
        // Turns on the footer view that shows while load-more runs.
        mRefreshLayout.setIsShowLoadingMoreView(true);


        // 设置列表的分割线。
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(20));


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mRecyclerView.setAdapter(recordAdapter);


        // Fetches the first page directly, without showing the pull-down header.
        request(mRefreshLayout);
    }

    /**
     * One investment record as returned in the list JSON; instances are built from the TypeToken
     * in both response handlers, with the field names serving as the JSON keys.
     */
    public class InvestRecord {

        private int is_auto_tender;
        private long addtime;
        private String repay_account;
        private String award;
        private String repay_time;
        private String card_id;
        private String discountAmount;
        private int ticketcot;
        private String repay_yestime;

        public int getIs_auto_tender() {
            return is_auto_tender;
        }

        public long getAddtime() {
            return addtime;
        }

        public void setAddtime(long addtime) {
            this.addtime = addtime;
        }

        public void setIs_auto_tender(int is_auto_tender) {
            this.is_auto_tender = is_auto_tender;
        }

        public String getRepay_account() {
            return repay_account;
        }

        public void setRepay_account(String repay_account) {
            this.repay_account = repay_account;
        }

        public String getAward() {
            return award;
        }

        public void setAward(String award) {
            this.award = award;
        }

        public String getRepay_time() {
            return repay_time;
        }

        public void setRepay_time(String repay_time) {
            this.repay_time = repay_time;
        }

        public String getCard_id() {
            return card_id;
        }

        public void setCard_id(String card_id) {
            this.card_id = card_id;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(String discountAmount) {
            this.discountAmount = discountAmount;
        }

        public int getTicketcot() {
            return ticketcot;
        }

        public void setTicketcot(int ticketcot) {
            this.ticketcot = ticketcot;
        }

        public String getRepay_yestime() {
            return repay_yestime;
        }

        public void setRepay_yestime(String repay_yestime) {
            this.repay_yestime = repay_yestime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPart_account() {
            return part_account;
        }

        public void setPart_account(String part_account) {
            this.part_account = part_account;
        }

        public String getInterest() {
            return interest;
        }

        public void setInterest(String interest) {
            this.interest = interest;
        }

        public int getAward_after_push() {
            return award_after_push;
        }

        public void setAward_after_push(int award_after_push) {
            this.award_after_push = award_after_push;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getWait_account() {
            return wait_account;
        }

        public void setWait_account(String wait_account) {
            this.wait_account = wait_account;
        }

        public String getRepayment_account() {
            return repayment_account;
        }

        public void setRepayment_account(String repayment_account) {
            this.repayment_account = repayment_account;
        }

        public String getWait_interest() {
            return wait_interest;
        }

        public void setWait_interest(String wait_interest) {
            this.wait_interest = wait_interest;
        }

        /**
         * The only boxed field, so unlike the int fields it can be null when the key is absent.
         */
        public Double getBorrow_account() {
            return borrow_account;
        }

        public void setBorrow_account(Double borrow_account) {
            this.borrow_account = borrow_account;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getAddip() {
            return addip;
        }

        public void setAddip(String addip) {
            this.addip = addip;
        }

        public int getAuto_repurchase() {
            return auto_repurchase;
        }

        public void setAuto_repurchase(int auto_repurchase) {
            this.auto_repurchase = auto_repurchase;
        }

        public int getSite_id() {
            return site_id;
        }

        public void setSite_id(int site_id) {
            this.site_id = site_id;
        }

        public String getRepayment_yesaccount() {
            return repayment_yesaccount;
        }

        public void setRepayment_yesaccount(String repayment_yesaccount) {
            this.repayment_yesaccount = repayment_yesaccount;
        }

        public String getSubmitBidNo() {
            return submitBidNo;
        }

        public void setSubmitBidNo(String submitBidNo) {
            this.submitBidNo = submitBidNo;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public int getBorrow_id() {
            return borrow_id;
        }

        public void setBorrow_id(int borrow_id) {
            this.borrow_id = borrow_id;
        }

        public String getRepayment_yesinterest() {
            return repayment_yesinterest;
        }

        public void setRepayment_yesinterest(String repayment_yesinterest) {
            this.repayment_yesinterest = repayment_yesinterest;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        /**
         * These fields belong to the same record as the ones at the top of the class; the getters
         * and setters above refer to them.
         */
        private int id;
        private String username;
        private String part_account;
        private String interest;
        private int award_after_push;
        private String name;
        private String money;
        private int user_id;
        private String wait_account;
        private String repayment_account;
        private String wait_interest;
        /**
         * Declared as Double while the other money amounts are Strings, so a JSON value here must
         * be numeric.
         */
        private Double borrow_account;
        private int status;
        private String addip;
        private int auto_repurchase;
        private int site_id;
        private String repayment_yesaccount;
        private String submitBidNo;
        private String account;
        private int borrow_id;
        private String repayment_yesinterest;
        private String realname;

    }

}
