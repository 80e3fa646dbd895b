package com.miveren.qixin.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miveren.cnpchr.js.CnpchrJSPlugin;
import com.miveren.qixin.subapps.pubsub.js.RXJSHandler;
import com.miveren.qixin.subapps.pubsub.js.X5RXOpenAPIPlugin;
import com.miveren.qixin.utils.util.X5WebView;

public abstract class BaseAgentWebFragment extends DisposableFragment {
    protected X5WebView webView;
    private RXJSHandler jsHandler;
    private boolean noCache;

    public abstract String urlWithToken();

    protected abstract int getWebViewId();

    public void setRefreshAndNoCacheFlag(boolean refreshAndNoCache) {
        noCache = refreshAndNoCache;
        if (webView != null) {
            webView.getSettings().setCacheMode(noCache ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = new X5WebView(requireContext());
        ((ViewGroup) view.findViewById(getWebViewId())).addView(webView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setRefreshAndNoCacheFlag(noCache);
        jsHandler = new RXJSHandler(getActivity());
        webView.addJavascriptInterface(new CnpchrJSPlugin(webView, jsHandler, getActivity(), this), X5RXOpenAPIPlugin.JS_NAME);
        String url = urlWithToken();
        if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (jsHandler != null) jsHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
