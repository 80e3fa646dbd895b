/*
 * Loads a web page from the "url" fragment argument, with a token added by CommonUtils.
 */
package com.miveren.cnpchr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miveren.cnpchr.R;
import com.miveren.qixin.ui.base.BaseAgentWebFragment;
import com.miveren.qixin.utils.util.CommonUtils;
import com.miveren.rfutils.utils.EmptyUtils;
import com.miveren.rfutils.utils.LogUtils;

public class WebFragment extends BaseAgentWebFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    /**
     * getArguments must be non-null or this throws. An empty result after adding the token is
     * logged as a missing token but is still returned, and both cases log at error level.
     */
    @Override
    public String urlWithToken() {
        String url = getArguments().getString("url");
        url = CommonUtils.getUrlWithToken(url, false);
        if(EmptyUtils.isEmpty(url)) {
            LogUtils.e("webfragment getUrl", "token is null");
        }else {
            LogUtils.e("webfragment getUrl", url);
        }
        return url;
    }

    @Override
    protected int getWebViewId() {
        return R.id.rl_webview;
    }
}
