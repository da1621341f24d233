package com.jalvarix.online;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page of extra "url", with the title of extra "title" when given.
 */
public class ActWeb extends ActBase {

    @Override
    protected int getLayoutId() {
        return R.layout.web;
    }

    @Override
    protected void initUI() {
        super.initUI();
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            mTitleBar.mSetTitle(title);
        }
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
