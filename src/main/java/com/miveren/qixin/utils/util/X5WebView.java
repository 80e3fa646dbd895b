/*
 * A WebView with JavaScript and DOM storage on and a plain WebViewClient, so links load inside the
 * view instead of an outside browser.
 */
package com.miveren.qixin.utils.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class X5WebView extends WebView {

    public X5WebView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor also ends here with null attributes, so both paths get the same
     * settings.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
