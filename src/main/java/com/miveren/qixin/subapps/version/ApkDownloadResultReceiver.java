package com.miveren.qixin.subapps.version;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class ApkDownloadResultReceiver extends ResultReceiver {
    private final VersionManager.DownloadApkListener listener;

    public ApkDownloadResultReceiver(Handler handler, VersionManager.DownloadApkListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle data) {
        switch (resultCode) {
            case VersionDownloadIntentService.PROGRESS:
                listener.progress(data.getInt("soFar"), data.getInt("total"));
                break;
            case VersionDownloadIntentService.COMPLETED:
                listener.completed(data.getString("path"));
                break;
            case VersionDownloadIntentService.ERROR:
                listener.error(data.getString("path"), (Throwable) data.getSerializable("error"));
                break;
            default:
                break;
        }
    }
}
