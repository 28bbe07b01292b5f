/*
 * Shows one product's details: init reads the borrow id from the fragment arguments and posts it,
 * and the reply's results object supplies five strings, each written after a fixed Chinese label
 * into its text view.
 */
package cn.quanezo.zyh.yijinyi.fragment;

import android.widget.TextView;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.fragment.BaseFragment;
import com.cxb.library.http.HttpUtils;
import com.cxb.library.http.ResultListener;
import com.cxb.library.util.JsonUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 产品详情
 */
@ContentView(R.layout.fg_invest_cpxq)
public class InvestCPXQFragment extends BaseFragment{
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.money)
    private TextView money;
    @ViewInject(R.id.zxcs)
    private TextView zxcs;
    @ViewInject(R.id.xcqx)
    private TextView xcqx;
    @ViewInject(R.id.other)
    private TextView other;
    private String borrowid;

    @Override
    public void init() {
        // Whoever creates the fragment must supply arguments that hold the borrow id under the key
        // bundle_data.
        borrowid =  getArguments().getString("bundle_data");
        requestData(borrowid);
    }

    private void requestData(String borrowId) {
        // The dialog is dismissed in both callbacks.
        CommonUtil.showDialog(getActivity());
        RequestParams params = new RequestParams(InterfaceUrl.INVEST_CPXQ);
        params.addParameter("borrow_id", borrowId);
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    String resultJson = JsonUtil.getKeyFindJsonStr(result,"results");
                    String Account_cp = JsonUtil.getKeyFindJsonStr(resultJson,"Account_cp");
                    String Borrower_car = JsonUtil.getKeyFindJsonStr(resultJson,"Borrower_car");
                    String Endtime = JsonUtil.getKeyFindJsonStr(resultJson,"Endtime");
                    String Borrower_address = JsonUtil.getKeyFindJsonStr(resultJson,"Borrower_address");
                    String Content = JsonUtil.getKeyFindJsonStr(resultJson,"Content");
                    // Keys and views do not match by name: Borrower_car fills name, Content fills
                    // the 增信措施 line, Endtime the 存续期限 line and Borrower_address the 其他方面 line, and
                    // each value is written without an empty check.
                    name.setText("名称：" + Borrower_car);
                    money.setText("金额（¥）：" + Account_cp);
                    zxcs.setText("增信措施：" + Content);
                    xcqx.setText("存续期限：" + Endtime);
                    other.setText("其他方面：" + Borrower_address);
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

    /**
     * Nothing runs here, because all loading starts in init.
     */
    @Override
    protected void logic() {

    }
}
