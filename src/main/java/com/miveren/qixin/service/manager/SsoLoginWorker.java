/*
 * Performs a single-sign-on login as a WorkManager job. It posts the input token, mode and time to
 * /sso/login, stores the account the server returns, then refreshes the portal setting. Failures
 * end the job with output data holding a result code and a cause message for whoever observes the
 * work.
 */
package com.miveren.qixin.service.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.miveren.cnpchr.R;
import com.miveren.qixin.service.http.ServerApi;
import com.miveren.rfutils.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class SsoLoginWorker extends Worker {
    /**
     * Input keys shared with SsoManager, which fills them in when enqueuing the work.
     */
    static final String KEY_TOKEN = "token";
    static final String KEY_MODE = "mode";
    static final String KEY_TIME = "time";

    public SsoLoginWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String token = getInputData().getString(KEY_TOKEN);
        if (token == null || token.isEmpty()) {
            return fail("fail", getApplicationContext().getString(R.string.sso_token_missing));
        }
        JSONObject answer;
        try {
            JSONObject body = new JSONObject()
                    .put("token", token)
                    .put("mode", getInputData().getString(KEY_MODE))
                    .put("time", getInputData().getLong(KEY_TIME, 0));
            answer = ServerApi.post("/sso/login", body);
        } catch (IOException | JSONException e) {
            LogUtils.e("SsoLoginWorker", e);
            return fail("fail", getApplicationContext().getString(R.string.sso_network_error) + e.getMessage());
        }
        String result = answer.optString("result");
        if (!"ok".equals(result)) {
            // The server's own result code is passed through with its cause; an empty code is
            // reported as "fail".
            return fail(result.isEmpty() ? "fail" : result, answer.optString("cause"));
        }
        RuixinInstance.getInstance().getRuixinAccountManager().save(
                answer.optString("userId"),
                answer.optString("token"),
                answer.optLong("tokenOutDate"),
                answer.optString("loginAccount"),
                answer.optString("password"));
        // Its outcome is not checked, so the login succeeds even if the setting download fails.
        RuixinInstance.getInstance().getCustomConfigManager().downloadGlobalSetting();
        return Result.success();
    }

    private Result fail(String result, String cause) {
        return Result.failure(new Data.Builder().putString("result", result).putString("cause", cause).build());
    }
}
