/*
 * Sets up every instance the same way from both constructors. JavaScript and DOM storage are on,
 * and pages are laid out to a wide viewport and zoomed out to fit. Caching uses the default mode,
 * and a client keeps every navigation inside this view.
 */
package com.zenvirix.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 腾讯X5内核的WebView：打开JavaScript、本地存储和自适应屏幕，链接在本页内打开
 */
public class X5WebView extends WebView {
    public X5WebView(Context context) {
        super(context);
        initWebViewSettings();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewSettings();
    }

    private void initWebViewSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link, whatever its scheme, is loaded here; returning true tells the
                // WebView that the client has already handled it.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
