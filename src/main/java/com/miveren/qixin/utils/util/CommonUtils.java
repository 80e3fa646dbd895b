/*
 * Appends the signed-in account's token to a URL as a query parameter.
 */
package com.miveren.qixin.utils.util;

import android.net.Uri;
import android.text.TextUtils;

import com.miveren.qixin.service.manager.RuixinInstance;

public class CommonUtils {

    public static String getUrlWithToken(String url, boolean encode) {
        String token = RuixinInstance.getInstance().getRuixinAccountManager().token();
        // Returns an empty string, not the URL, when there is no token or no URL.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(url)) return "";
        // A URL already carrying a token comes back unchanged; otherwise a?x=1 gains &token= and b
        // gains ?token=.
        if (url.contains("?token=") || url.contains("&token=")) return url;
        return url + (url.contains("?") ? "&" : "?") + "token=" + (encode ? Uri.encode(token) : token);
    }
}
