/*
 * Fetches user cards from the server and caches them in memory by user id. A cached card is
 * returned at once on the caller's thread. Otherwise a new thread loads the card and its avatar,
 * then calls back on that thread.
 */
package com.miveren.qixin.service.manager;

import android.net.Uri;

import com.miveren.qixin.service.http.ServerApi;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.interfaces.IResultCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VCardManager {
    private final Map<String, UserInfo> cards = new ConcurrentHashMap<>();

    /**
     * userId must not be null, because ConcurrentHashMap rejects null keys. Passing refresh as
     * true skips the cache and replaces the entry.
     */
    public void getUserInfo(String userId, boolean refresh, IResultCallback<UserInfo> callback) {
        UserInfo cached = cards.get(userId);
        if (cached != null && !refresh) {
            callback.onResult(cached);
            return;
        }
        new Thread(() -> {
            try {
                JSONObject card = ServerApi.get("/user?userId=" + Uri.encode(userId));
                // A reply without userId is reported as error 404 with the server's cause; network
                // failures are reported as -1.
                if (!card.has("userId")) {
                    callback.onError(404, card.optString("cause"));
                    return;
                }
                String avatarUrl = card.optString("avatarUrl");
                UserInfo info = new UserInfo(card.optString("userId"), card.optString("username"),
                        card.optString("realName"), card.optString("email"), card.optString("department"),
                        avatarUrl, avatarUrl.isEmpty() ? null : fetch(avatarUrl), card.optString("loginInfoList"));
                cards.put(userId, info);
                callback.onResult(info);
            } catch (IOException e) {
                callback.onError(-1, e.getMessage());
            }
        }).start();
    }

    private static byte[] fetch(String url) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ServerApi.download(url, out, null);
            return out.toByteArray();
        } catch (IOException e) {
            LogUtils.w("VCardManager", "avatar", e);
            return null;
        }
    }
}
