/*
 * Queues a one-time SsoLoginWorker carrying the token, mode and time and tags it with the given
 * name. Returns the request id so callers can watch its state and its result and cause output.
 */
package com.miveren.qixin.service.manager;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.miveren.qixin.RuixinApp;

import java.util.UUID;

public class SsoManager {

    public UUID shadowLogin(String name, String token, String mode, long time) {
        Data input = new Data.Builder()
                .putString(SsoLoginWorker.KEY_TOKEN, token)
                .putString(SsoLoginWorker.KEY_MODE, mode)
                .putLong(SsoLoginWorker.KEY_TIME, time)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SsoLoginWorker.class)
                .setInputData(input)
                .addTag(name)
                .build();
        WorkManager.getInstance(RuixinApp.getContext()).enqueue(request);
        return request.getId();
    }
}
