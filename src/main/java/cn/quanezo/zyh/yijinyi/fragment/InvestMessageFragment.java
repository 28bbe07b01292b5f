/*
 * Shows the project information of one borrow: init reads the borrow id from the "bundle_data"
 * argument and posts it to the INVEST_MESSAGE endpoint. When the response arrives, the use and
 * card_id values under results are written, with Chinese labels, into two TextViews.
 */
package cn.quanezo.zyh.yijinyi.fragment;

import android.widget.TextView;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.fragment.BaseFragment;
import com.cxb.library.http.HttpUtils;
import com.cxb.library.http.ResultListener;
import com.cxb.library.util.JsonUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 项目信息
 */

@ContentView(R.layout.fg_invest_message)
public class InvestMessageFragment extends BaseFragment {

    /**
     * Read once in init; getArguments() must be non-null when init runs.
     */
    private String borrowid;
    @ViewInject(R.id.yongtu)
    private TextView yongtu;
    @ViewInject(R.id.zjh)
    private TextView zjh;
    @ViewInject(R.id.dbfs)
    private TextView dbfs;

    @Override
    public void init() {
        borrowid = getArguments().getString("bundle_data");
        requestData(borrowid);
    }

    private void requestData(String borrowId){
        RequestParams params=new RequestParams(InterfaceUrl.INVEST_MESSAGE);
        params.addParameter("borrow_id",borrowId);

        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    String results = JsonUtil.getKeyFindJsonStr(result, "results");
                    // Both values are read from the results object, not from the top level of the
                    // response.
                    String use = JsonUtil.getKeyFindJsonStr(results, "use");
                    JsonUtil.getKeyFindJsonStr(results, "user_name");
                    String card_id = JsonUtil.getKeyFindJsonStr(results, "card_id");
                    yongtu.setText("用途："+use);
                    zjh.setText("证件号："+card_id);

                }

                // On failure the text views keep whatever the layout gave them.
                @Override
                public void onError(Throwable ex) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void logic() {

    }

}
