package com.miveren.qixin.subapps.version;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.miveren.cnpchr.R;
import com.miveren.qixin.module.model.VersionBean;
import com.miveren.qixin.service.http.ServerApi;
import com.miveren.qixin.service.manager.RuixinInstance;
import com.miveren.qixin.utils.util.IVersionCallBack;
import com.miveren.qixin.utils.util.ToastUtils;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.LogUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public final class VersionManager {

    public interface DownloadApkListener {
        void progress(int soFarBytes, int total);

        void completed(String localPath);

        void error(String localPath, Throwable throwable);
    }

    public interface UpdateClientCallBack {
        void success(String path);

        void fail(String path);
    }

    private VersionManager() {
    }

    public static void checkVersion(IVersionCallBack callBack) {
        new Thread(() -> {
            JSONObject answer;
            try {
                answer = ServerApi.get("/version?code=" + AppUtils.getAppVersionCode());
            } catch (IOException e) {
                LogUtils.e("VersionManager", e);
                answer = new JSONObject();
            }
            VersionBean bean = new VersionBean(answer);
            new Handler(Looper.getMainLooper()).post(() -> callBack.update(bean));
        }).start();
    }

    public static void saveSharePreference(VersionBean bean) {
        RuixinInstance.getInstance().getCustomConfigManager().batchUpdateSystemConfig(edit -> edit
                .putString("version_release", bean.getCurrent_version())
                .putString("version_link", bean.downloadUrl()));
    }

    public static void updateClient(String path, UpdateClientCallBack callBack) {
        File file = path == null ? null : new File(path);
        if (file != null && file.isFile() && file.length() > 0) {
            callBack.success(path);
        } else {
            callBack.fail(path);
        }
    }

    public static void installNewApk(Activity activity, String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path)),
                            "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            LogUtils.e("VersionManager", e);
            ToastUtils.showLong(activity.getString(R.string.version_install_failed));
        }
    }
}
