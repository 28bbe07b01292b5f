/*
 * Shows a single notice whose HTML text arrives in the "noticeContent" extra, which
 * NoticeMoreActivity fills from the tapped row; Html.fromHtml turns the tags into styled text
 * before display.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.text.Html;
import android.widget.TextView;

import cn.quanezo.zyh.yijinyi.R;

import com.cxb.library.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *    服务公告页面
 */
@ContentView(R.layout.ac_notice_detail)
public class NoticeDetailActivity extends BaseActivity {
    @ViewInject(R.id.notice_content)
    private TextView noticeContent;
    public void init() {
        String noticeContentStr = getIntent().getStringExtra("noticeContent");
        noticeContent.setText(Html.fromHtml(noticeContentStr));
    }


    @Override
    protected void logic() {

    }
}
