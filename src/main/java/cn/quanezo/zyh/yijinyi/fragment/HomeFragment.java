/*
 * Home screen: a single request in init fetches the rates, totals, partner banner and latest
 * notice, and parseJson writes them into the views. Taps on the two product panels go to a
 * listener set by the host, while the notice text and the more link open the notice screens. The
 * banner's autoplay follows the fragment's resume and pause. parseJson stores the notice content
 * in a field so that the click handler can pass it on.
 */
package cn.quanezo.zyh.yijinyi.fragment;

import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.activity.NoticeDetailActivity;
import cn.quanezo.zyh.yijinyi.activity.NoticeMoreActivity;
import cn.quanezo.zyh.yijinyi.entity.Notice;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.fragment.BaseFragment;
import com.cxb.library.http.HttpUtils;
import com.cxb.library.http.ResultListener;
import com.cxb.library.util.JsonUtil;
import com.cxb.library.widget.BannerView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页
 */
@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment {

    @ViewInject(R.id.bannarView)
    private BannerView bannerView;
    @ViewInject(R.id.latest_Notice)
    private TextView latestNotice;

    // 定期宝
    @ViewInject(R.id.yibaobao)
    private LinearLayout yibaobao;
    // 总投资金额
    @ViewInject(R.id.text1_value)
    private TextView totalTenderAccountValue;
    // 活期宝
    @ViewInject(R.id.huoqibao)
    private LinearLayout huoqibao;
    // 注册人数
    @ViewInject(R.id.text2_value)
    private TextView registerCountValue;

    @ViewInject(R.id.more)
    private TextView more;

    @ViewInject(R.id.yibaobaoValue)
    private TextView yibaobaoValue;
    @ViewInject(R.id.huoqibaoValue)
    private TextView huoqibaoValue;

    /**
     * Set by the host activity when this fragment is attached.
     */
    public OnHomeClickListener onHomeClickListener;
    BannerView.Data data;

    @Override
    public void init() {
        // The fragment itself is the click listener, and onClick tells the views apart by id; the
        // notice view is wired later in logic.
        yibaobao.setOnClickListener(this);
        huoqibao.setOnClickListener(this);
        more.setOnClickListener(this);
        // Data loads once here; onResume does not reload it.
        requestDataFromServer();
    }

    private void requestDataFromServer(){
        // A progress dialog covers the request and is dismissed in both callbacks.
        CommonUtil.showDialog(getActivity());
        RequestParams params = new RequestParams(InterfaceUrl.HOMEPAGE);
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    // Only the results object is passed on, and parseJson reads every field from
                    // it.
                    parseJson(JsonUtil.getKeyFindJsonStr(result , "results"));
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
    public void onResume() {
        super.onResume();
        Log.i("homeFragment","onresume");
        // The banner runs only while the fragment is resumed; onPause stops it with the same null
        // check.
        if (bannerView!=null){
            bannerView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView!=null){
            bannerView.pause();
        }
    }

    /**
     * The two rates are shown as raw text, the investment total and the register count are
     * converted to double and then formatted with moneyFormat, and the banner list and first
     * notice are set after that.
     */
    private void parseJson(String responsejson) {
        String huoqililv = JsonUtil.getKeyFindJsonStr(responsejson, "current_apr");
        String yibaobaoApr = JsonUtil.getKeyFindJsonStr(responsejson, "yibaobao_apr");
        String registerCount = JsonUtil.getKeyFindJsonStr(responsejson, "registerCount");
        String totalTenderAccount = JsonUtil.getKeyFindJsonStr(responsejson, "totalTenderAccount");
        yibaobaoValue.setText(yibaobaoApr);
        huoqibaoValue.setText(huoqililv);
        // 总投资金额
        totalTenderAccountValue.setText(CommonUtil.moneyFormat(Double.valueOf(totalTenderAccount)));
        // 注册人数
        registerCountValue.setText(CommonUtil.moneyFormat(Double.valueOf(registerCount)));
        // banner
        String bannerJson =  JsonUtil.getKeyFindJsonStr(responsejson,"cooperativePartnerPic");
        List<BannerView.Data> data = JsonUtil.toArrayList(bannerJson,new TypeToken<List<BannerView.Data>>(){});
        bannerView.setData(data);
        // 最新公告
        String noticeJson = JsonUtil.getKeyFindJsonStr(responsejson,"yjy_mtgg_fwgg");
        List<Notice> notices = JsonUtil.toArrayList(noticeJson,new TypeToken<List<Notice>>(){});
        // Only the first notice is shown, and only when there is one; its content is kept for the
        // detail page.
        if (notices != null && notices.size() > 0) {
            noticeContent = notices.get(0).getContent();
            // Html.fromHtml renders the notice content as HTML markup, not as plain text.
            latestNotice.setText(Html.fromHtml(noticeContent));
        }
    }

    /**
     * Null until the home response brings a notice; a tap before that opens nothing.
     */
    String noticeContent;
    @Override
    protected void logic() {
        // Wires the notice tap, and onClick still checks whether a notice has arrived.
        latestNotice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 活期宝
            case R.id.huoqibao:
                // When the host has set no listener, a tap on the panel does nothing.
                if (onHomeClickListener!=null){
                    onHomeClickListener.isHuoQi();
                }
                break;
            // 定期宝
            case R.id.yibaobao:
                if (onHomeClickListener!=null){
                    onHomeClickListener.isDingqi();
                }
                break;
            // 更多公告
            case R.id.more:
                // 跳转到公告页面
                Intent intent = new Intent(getActivity(), NoticeMoreActivity.class);
                startActivity(intent);
                break;
            case R.id.latest_Notice:
                // Opens no detail screen until parseJson has found a notice.
                if (noticeContent != null) {
                    Intent intent2 = new Intent(getActivity(), NoticeDetailActivity.class);
                    // The content is passed as the extra named noticeContent.
                    intent2.putExtra("noticeContent",noticeContent);
                    startActivity(intent2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for taps on the 活期宝 and 定期宝 panels; the fragment only reports the tap and the host
     * decides what follows.
     */
    public interface OnHomeClickListener{
        void isHuoQi();
        void isDingqi();
    }

    /**
     * Has the same effect as assigning the public field directly.
     */
    public void setOnHomeClickListener(OnHomeClickListener onHomeClickListener) {
        this.onHomeClickListener = onHomeClickListener;
    }
}
