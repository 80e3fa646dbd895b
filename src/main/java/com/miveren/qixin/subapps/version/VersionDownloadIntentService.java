package com.miveren.qixin.subapps.version;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import com.miveren.qixin.service.http.ServerApi;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.io.IOException;

public class VersionDownloadIntentService extends IntentService {
    static final int PROGRESS = 1;
    static final int COMPLETED = 2;
    static final int ERROR = 3;

    public VersionDownloadIntentService() {
        super("VersionDownloadIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        String url = intent.getStringExtra("downloadUrl");
        String version = intent.getStringExtra("currentVersion");
        boolean silently = intent.getBooleanExtra("downloadSilently", false);
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = getCacheDir();
        dir.mkdirs();
        File dest = new File(dir, "cnpchr-" + version + ".apk");
        LogUtils.i("VersionDownload", intent.getStringExtra("title"), url, "silently=" + silently);
        int[] lastPercent = {-1};
        try {
            ServerApi.download(url, dest, (soFar, total) -> {
                int percent = total > 0 ? (int) (soFar * 100L / total) : soFar / 1024;
                if (receiver != null && percent != lastPercent[0]) {
                    lastPercent[0] = percent;
                    Bundle b = new Bundle();
                    b.putInt("soFar", soFar);
                    b.putInt("total", total);
                    receiver.send(PROGRESS, b);
                }
            });
            if (receiver != null) {
                Bundle b = new Bundle();
                b.putString("path", dest.getAbsolutePath());
                receiver.send(COMPLETED, b);
            }
        } catch (IOException e) {
            LogUtils.e("VersionDownload", e);
            dest.delete();
            if (receiver != null) {
                Bundle b = new Bundle();
                b.putString("path", dest.getAbsolutePath());
                b.putSerializable("error", e);
                receiver.send(ERROR, b);
            }
        }
    }
}
