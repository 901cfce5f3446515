/*
 * Shows one web page filling the BaseActivity container, with the title taken from the intent's
 * "title" extra and the page from its "url" extra.
 */
package com.velrizo.orderingsystem;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * 网页：打开 url（网址或 file:///android_asset/...），标题取 title
 */
public class WebViewStatistics extends BaseActivity {

    WebView webView;

    @Override
    protected void setView() {
        webView = new WebView(this);
        container.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void init() {
        String title = getIntent().getStringExtra("title");
        setTitle(title == null ? "" : title);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onClickBase(int id) {
    }
}
