/*
 * Renews the stored token when a RenewTokenEventBus event arrives. It posts the user id and token
 * to /token/renew and saves the new token and expiry on success. The handler runs on an EventBus
 * background thread, and failures are only logged.
 */
package com.miveren.qixin.service.manager;

import com.miveren.qixin.module.eventbus.RenewTokenEventBus;
import com.miveren.qixin.service.http.ServerApi;
import com.miveren.rfutils.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class TokenRenewer {

    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onRenew(RenewTokenEventBus event) {
        // Removing the sticky event first keeps a later registration from replaying it.
        EventBus.getDefault().removeStickyEvent(event);
        RuixinAccountManager account = RuixinInstance.getInstance().getRuixinAccountManager();
        // Nothing is sent without both a user id and a token.
        if (account.userId().isEmpty() || account.token().isEmpty()) {
            return;
        }
        try {
            JSONObject answer = ServerApi.post("/token/renew",
                    new JSONObject().put("userId", account.userId()).put("token", account.token()));
            if ("ok".equals(answer.optString("result"))) {
                account.updateToken(answer.optString("token"), answer.optLong("tokenOutDate"));
            } else {
                LogUtils.w("TokenRenewer", answer.optString("cause"));
            }
        } catch (IOException | JSONException e) {
            LogUtils.e("TokenRenewer", e);
        }
    }
}
