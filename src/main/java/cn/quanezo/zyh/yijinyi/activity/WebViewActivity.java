/*
 * Shows caller-supplied HTML in a JavaScript-enabled WebView titled by the flag extra; the
 * authentication and withdrawal screens use it to present the server's autoSubmitContent.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.quanezo.zyh.yijinyi.R;

import com.cxb.library.activity.BaseActivity;
import com.cxb.library.widget.EaseTitleBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_webview)
public class WebViewActivity extends BaseActivity {
    @ViewInject(R.id.webView)
    private WebView webView;
    @ViewInject(R.id.titleBar)
    private EaseTitleBar titleBar;
    private String flag;
    private String autoSubmitContent;
    @Override
    public void init() {
        flag = getIntent().getStringExtra("flag");
        autoSubmitContent = getIntent().getStringExtra("autoSubmitContent");
        //支持javascript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Loading the URL into the same view and returning true keeps link navigation inside this
        // WebView instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Reads fields set in init, so init must have run first. If either extra is missing or empty,
     * the title is not set and nothing is loaded. The null base URL leaves relative links in the
     * content with no origin to resolve against.
     */
    @Override
    protected void logic() {
        try {
            if (!TextUtils.isEmpty(flag) && !TextUtils.isEmpty(autoSubmitContent)) {
                titleBar.setTitle(flag);
                    webView.loadDataWithBaseURL(null, autoSubmitContent, "text/html", "UTF-8", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
