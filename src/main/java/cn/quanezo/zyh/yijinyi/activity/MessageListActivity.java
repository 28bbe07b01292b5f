/*
 * Shows the signed-in user's messages in a swipe list with pull-to-refresh and pull-up paging, and
 * deletes them one at a time by swiping or all at once from the title bar. Pages come from
 * MESSAGE_LIST, and every reply goes through parseJson, which also stores paging state in page and
 * mMorePageNumber for the next load-more. messageList is the list handed to the adapter, so
 * refresh, load-more and delete all edit it in place and then notify the adapter. Deletion is
 * staged in idlist by the swipe menu or the title bar, confirmed in createDialog, then posted to
 * DELETEMESSAGE as a Base64-encoded JSON array.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.Base64;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.entity.Message;
import cn.quanezo.zyh.yijinyi.entity.Page;
import cn.quanezo.zyh.yijinyi.entity.User;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.cxb.library.LibraryApplication;
import com.cxb.library.activity.BaseActivity;
import com.cxb.library.adapter.BaseViewHolder;
import com.cxb.library.adapter.CommonAdapter;
import com.cxb.library.http.HttpUtils;
import com.cxb.library.http.ResultListener;
import com.cxb.library.util.DateUtil;
import com.cxb.library.util.JsonUtil;
import com.cxb.library.util.ToastUtil;
import com.cxb.library.widget.EaseTitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *    消息列表界面
 */
@ContentView(R.layout.ac_message_list)
public class MessageListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{
    @ViewInject(R.id.titleBar)private EaseTitleBar titleBar;
    @ViewInject(R.id.rl_recyclerview_refresh)private BGARefreshLayout mRefreshLayout;
    @ViewInject(R.id.swipemenu_listview)SwipeMenuListView swipeMenuListView;
    /**
     * Rebuilt by setAdapter on every successful refresh reply; load-more and delete reuse it and
     * only notify it.
     */
    CommonAdapter<Message> adapter;
    /**
     * Paging info from the latest reply of either request; load-more is refused while it is null.
     */
    Page page;
    private int mNewPageNumber = 1;
    /**
     * Next page for load-more, set to currentPage + 1 by parseJson; the starting 1 is only read
     * once page is non-null, and by then parseJson has already overwritten it.
     */
    private int mMorePageNumber = 1;
    /**
     * Backs the adapter and is indexed by list position in the swipe-menu handler, so rows and
     * entries must stay in the same order.
     */
    private List<Message>  messageList;
    /**
     * Ids staged for deletion: cleared and refilled by the swipe menu or the clear-all button just
     * before createDialog is shown, and read by its positive button.
     */
    private List<Integer> idlist;
    private List<Message> requestList;

    public void init() {
        // 为BGARefreshLayout 设置代理
        mRefreshLayout.setDelegate(this);
        requestData();
        idlist = new ArrayList<>();
        messageList = new ArrayList<>();
    }


    @Override
    protected void logic() {
        // Each row gets exactly one swipe item, so index 0 in the click handler below is that
        // delete item.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        MessageListActivity.this);
                // set item background
                openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.open_item)));
                // set item width
                openItem.setWidth(DensityUtil.dip2px(90));
                // set item title
                openItem.setTitle("删除");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };

        swipeMenuListView.setMenuCreator(creator);

        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        idlist.clear();
                        // position is read as an index into messageList, the list given to
                        // setAdapter.
                        idlist.add(messageList.get(position).getId());
                        // The positive button in createDialog sends idlist and removes the row.
                        createDialog("确定删除这条消息吗").show();
                        break;
                }
                return false;
            }
        });

        swipeMenuListView.setSwipeDirection(SwipeMenuListView.DIRECTION_RIGHT);
        swipeMenuListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        // set SwipeListener
        swipeMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

        // 全部删除
        titleBar.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every loaded row, including rows added by load-more, is staged; pages not yet
                // loaded contribute no ids, so only what the list holds is deleted.
                idlist.clear();
                if (messageList != null) {
                    for (Message message : messageList) {
                        idlist.add(message.getId());
                    }
                    // With an empty list the dialog still opens, and confirming sends an empty
                    // array.
                    createDialog("确定清空消息吗").show();
                }
            }
        });

        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        BGAStickinessRefreshViewHolder bgaStickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(LibraryApplication.getContext(), true);
        // 设置头部加载颜色
        bgaStickinessRefreshViewHolder.setStickinessColor(R.color.orange_btn_normal);
        bgaStickinessRefreshViewHolder.setRotateImage(R.mipmap.bga_refresh_loading01);
        mRefreshLayout.setRefreshViewHolder(bgaStickinessRefreshViewHolder);
    }

    /**
     * Builds a confirm dialog around the caller's text; only the positive button acts, on whatever
     * idlist holds when it is pressed, so callers fill idlist before showing it.
     */
    public AlertDialog createDialog(String hintStr){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("温馨提示").setMessage(hintStr).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (idlist != null) {
                            deleteMessage(idlist);
                            // The deleted rows leave the list, which redraws right away, without
                            // waiting for the server reply.
                            for (int i = messageList.size() - 1; i >= 0; i--) {
                                // The loop runs backward so removing index i does not shift
                                // indices still to be visited; e.g. with ids [5,6] staged and rows
                                // with ids 5, 6, 7, i=2 keeps 7, i=1 removes 6, i=0 removes 5,
                                // leaving [7].
                                if (idlist.contains(messageList.get(i).getId())) {
                                    messageList.remove(i);
                                }
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return alert.create();
    }


    /**
     * Creates a new adapter over the given list and binds it; convert fills each row with the
     * name, the content rendered from HTML and addtime formatted by DateUtil.
     */
    private void setAdapter(List<Message> list) {
        adapter = new CommonAdapter<Message>(this, list, R.layout.item_message_list) {
            @Override
            public void convert(BaseViewHolder holder, final Message message, int position) {
                holder.setText(R.id.titleName, message.getName())
                      .setText(R.id.content,Html.fromHtml(message.getContent()))
                      .setText(R.id.date, DateUtil.getDateToString(message.getAddtime()));
            }
        };

         swipeMenuListView.setAdapter(adapter);
    }

    /**
     * Posts MESSAGE_LIST with only user_id and no page parameter, unlike load-more; both the first
     * load and pull-to-refresh use this call.
     */
    private void requestData() {
        CommonUtil.showDialog(this);
        RequestParams params = new RequestParams(InterfaceUrl.MESSAGE_LIST);
        params.addParameter("user_id", User.getUser(this).getUser_id());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    // Cleared before parsing so a refreshed first page replaces the old rows
                    // instead of adding to them.
                    messageList.clear();
                    // parseJson runs before the list parse and, as a side effect, resets page and
                    // mMorePageNumber from this reply.
                    requestList = JsonUtil.toArrayList(parseJson(result), new TypeToken<List<Message>>() {
                    });
                    if (requestList!=null) {
                        messageList.addAll(requestList);
                        setAdapter(messageList);
                        adapter.notifyDataSetChanged();
                    }else{
                        ToastUtil.showShort(MessageListActivity.this,"暂无数据");
                    }
                    // Called here and in onError alike, so a pull-to-refresh header closes on
                    // either outcome.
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
     * 分析解析json串
     * @param jsonStr
     * @return
     */
    private String parseJson(String jsonStr){
        // Reads results.msgList as the data string and results.page into page; e.g. currentPage 2
        // sets mMorePageNumber to 3.
        String resultsJson = JsonUtil.getKeyFindJsonStr(jsonStr, "results");
        String dataJson = JsonUtil.getKeyFindJsonStr(resultsJson, "msgList");
        String pageJson = JsonUtil.getKeyFindJsonStr(resultsJson, "page");
        page = JsonUtil.toEntity(pageJson, Page.class);
        // When page parses to null, mMorePageNumber keeps its previous value and the null check in
        // load-more refuses to page.
        if (page != null) mMorePageNumber =page.getCurrentPage()+1;
        return dataJson;
    }


    private void deleteMessage(List<Integer> list) {
        CommonUtil.showDialog(this);
        RequestParams params = new RequestParams(InterfaceUrl.DELETEMESSAGE);
        // Gson turns the ids into a JSON array and Base64.DEFAULT encodes its bytes with a
        // trailing newline; e.g. [3,7] becomes the text "[3,7]" and then "WzMsN10=" plus a
        // newline.
        String codeJsonStr = new Gson().toJson(list);
        String codeJsonCodeStr = Base64.encodeToString(codeJsonStr.getBytes(), Base64.DEFAULT);
        params.addParameter("ids", codeJsonCodeStr);
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    // The toast shows for any reply body; the rows were already removed locally in
                    // createDialog.
                    ToastUtil.showShort(MessageListActivity.this, "删除成功");
                }

                @Override
                public void onError(Throwable ex) {
                    CommonUtil.dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        requestData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Example: after a reply with currentPage 2 and pages 3, mMorePageNumber is 3 so page 3 is
        // fetched; its reply sets 4, which exceeds 3 and stops further loading.
        if (page != null && mMorePageNumber<=page.getPages()) {
            CommonUtil.showDialog(this);
            RequestParams params = new RequestParams(InterfaceUrl.MESSAGE_LIST);
            params.addParameter("user_id", User.getUser(this).getUser_id());
            params.addParameter("page", mMorePageNumber);
            try {
                HttpUtils.post(params, new ResultListener() {
                    @Override
                    public void getHttpResult(String result) {
                        CommonUtil.dismissDialog();
                        requestList = JsonUtil.toArrayList(parseJson(result), new TypeToken<List<Message>>() {
                        });
                        if (requestList!=null) {
                            // Load-more appends to the existing rows of the adapter's own list, so
                            // the list view keeps its scroll position.
                            messageList.addAll(requestList);
                            adapter.notifyDataSetChanged();
                        }
                        // endLoadingMore runs on both outcomes to close the footer opened by
                        // returning true below.
                        mRefreshLayout.endLoadingMore();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        CommonUtil.dismissDialog();
                        mRefreshLayout.endLoadingMore();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // true tells BGARefreshLayout the load is under way; false, in the else branch, makes
            // it treat the list as having no more data.
            return true;
        } else {
            ToastUtil.showShort(this, "没有更多数据了");
            return false;
        }
    }
}
