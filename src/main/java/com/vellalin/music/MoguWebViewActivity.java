/*
 * Shows a web page in a WebView under a title bar whose left button closes the screen. initData
 * reads the address and title from the intent extras and initViewAndEvent uses them, so it depends
 * on initData having run first.
 */
package com.vellalin.music;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellalin.music.core.api.Backend;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.widget.CustomTopTitleBar;

/**
 * 应用内网页：extras "newsUrl"（网页地址，或 file:///android_asset/ 下的页面）和 "newsTitle"（标题栏文字）。
 * http 地址的主机都是占位的，经 {@link Backend} 换到后台上。
 */
public class MoguWebViewActivity extends AbsBaseActivity {

    private String newsUrl;
    private String newsTitle;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_mogu_web_view;
    }

    @Override
    protected void initData() {
        newsUrl = getIntent().getStringExtra("newsUrl");
        newsTitle = getIntent().getStringExtra("newsTitle");
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        CustomTopTitleBar customTopTitleBar = findView(R.id.custom_top_title_bar);
        // A missing "newsTitle" extra leaves newsTitle null here.
        customTopTitleBar.setTopTitle(newsTitle);
        customTopTitleBar.setLeftClickListener(new CustomTopTitleBar.LeftClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = findView(R.id.mogu_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // 页内的链接也留在这个页面里打开
        webView.setWebViewClient(new WebViewClient());
        // Only addresses starting with "http", which includes "https", go through Backend.resolve;
        // anything else, such as an asset file address, is loaded as given.
        webView.loadUrl(newsUrl != null && newsUrl.startsWith("http") ? Backend.resolve(newsUrl) : newsUrl);
    }
}
