/*
 * Shows the page from the "url" extra in a WebView with JavaScript on, passing the address through
 * Backend.resolve first, and copies the page's title into the title bar. Back presses step through
 * the WebView history before the screen closes.
 */
package com.vellalin.music.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import base.fragment.base.fragment.BaseActivity;

import com.ralsavex.utils.ActivityLauncher;
import com.vellalin.music.R;
import com.vellalin.music.core.api.Backend;

/**
 * 旧版的网页页面：打开 extra "url" 的网页（地址经 Backend 换到设置的后台），标题取网页的标题
 */
public class WebActivity extends BaseActivity {

    private TextView titleView;
    private WebView webView;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void initializeView() {
        titleView = (TextView) findViewById(R.id.web_title_tv);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
    }

    @Override
    protected void initializeListener() {
        findViewById(R.id.web_back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initializeData() {
        String url = getIntent().getStringExtra("url");
        // Without the extra nothing is loaded and the page stays blank.
        if (url != null) {
            webView.loadUrl(Backend.resolve(url));
        }
    }

    @Override
    public void onBackPressed() {
        // Both the title bar's back button and the system back key come through here.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            ActivityLauncher.finishActivity(this, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity so the WebView releases its resources.
        webView.destroy();
        super.onDestroy();
    }
}
