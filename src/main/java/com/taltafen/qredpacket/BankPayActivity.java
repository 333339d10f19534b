/*
 * Loads the "url" extra in a WebView with JavaScript and DOM storage on, under a header titled by
 * the "title" extra. The back key walks the page history before it leaves the screen.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;

/**
 * The payment provider's page ("url", titled by "title") in a WebView. No provider is reachable
 * here, so the page never reports a payment: leaving it returns no result and the recharge stays
 * unpaid.
 */
public class BankPayActivity extends KTBaseActivity {

    protected WebView webView;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
    }

    @Override
    public void initView() {
        String title = getIntent().getStringExtra("title");
        // A missing title shows as an empty header rather than null.
        setTitle(title == null ? "" : title, R.mipmap.back_img);
        setNewActionBar();
        webView = findViewById(R.id.web_page_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link loads inside this WebView instead of handing them to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra("url");
        // Without a url the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while there is one; only at the first page does it leave
        // the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
