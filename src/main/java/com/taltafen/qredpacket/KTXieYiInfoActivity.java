/*
 * Shows the registration agreement from a fixed URL in a WebView, below an action bar titled for
 * it.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.KTConstant;

/**
 * The registration agreement page (KTConstant.xieyi_url).
 */
public class KTXieYiInfoActivity extends KTBaseActivity {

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
        setTitle("注册协议", R.mipmap.back_img);
        setNewActionBar();
    }

    @Override
    public void initData() {
        WebView webView = findViewById(R.id.web_page_view);
        // With a plain WebViewClient, links followed on the page load inside this WebView instead
        // of being handed to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(KTConstant.xieyi_url);
    }
}
