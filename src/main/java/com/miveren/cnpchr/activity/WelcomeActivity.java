/*
 * Runs the app's launch screen: it refuses to run when the package is debuggable, a debugger is
 * attached or an emulator is detected, then records whether the launch came from a push, clears
 * caches and walks the user through runtime permissions. onStart drives a chain from storage to
 * phone state to initask, and refusals branch into dialogs that either re-ask, open app settings
 * or quit. checkVersion's callback picks a forced update dialog, a silent Wi-Fi download or
 * autoLogin. The SSO button runs getSsoToken, which may request the installed-apps permission
 * before ssoApiLogin; on success it stores ssoToken, which hrLogin then passes to a WorkManager
 * login job whose result opens MainActivity.
 */
package com.miveren.cnpchr.activity;

import android.Manifest;
import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jingan.sdk.sso.SsoApi;
import com.jingan.sdk.sso.SsoCallback;
import com.jingan.sdk.sso.SsoError;
import com.miveren.cnpchr.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.eventbus.AccountEventBus;
import com.miveren.qixin.module.model.VersionBean;
import com.miveren.qixin.plugin.mdm.CleanApp;
import com.miveren.qixin.plugin.mdm.LockApp;
import com.miveren.qixin.plugin.rxpush.RomUtils;
import com.miveren.qixin.plugin.security.mdm.MdmManager;
import com.miveren.qixin.service.manager.CustomConfigManager;
import com.miveren.qixin.service.manager.RuixinAccountManager;
import com.miveren.qixin.service.manager.RuixinInstance;
import com.miveren.qixin.service.manager.SsoManager;
import com.miveren.qixin.service.manager.UserMultiCompanyManager;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.qixin.storage.db.manager.PermissionInfoDBManager;
import com.miveren.qixin.subapps.version.ApkDownloadResultReceiver;
import com.miveren.qixin.subapps.version.VersionDownloadIntentService;
import com.miveren.qixin.subapps.version.VersionManager;
import com.miveren.qixin.ui.base.WelcomeActivityBase;
import com.miveren.qixin.ui.widget.DownloadVersionDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFLongToast;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.utils.global.ARouterConfig;
import com.miveren.qixin.utils.global.Eviroment;
import com.miveren.qixin.utils.util.DynamicPermissionsUtils;
import com.miveren.qixin.utils.util.IVersionCallBack;
import com.miveren.qixin.utils.util.KeyboardUtils;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.qixin.utils.util.ToastUtils;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.CacheUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.PhoneUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.NumberFormat;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the SSO login button, and onClick dispatches on the view id.
 */
public class WelcomeActivity extends WelcomeActivityBase implements View.OnClickListener {
    private static final String TAG = "WelcomeActivity";
    /**
     * Value 3 keeps this request apart from the storage (1) and phone-state (2) codes inside
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_GET_INSTALLED_APPS = 3;
    /**
     * getSsoToken requests this at runtime only when a system package defines it as a dangerous
     * permission; otherwise the SSO login starts directly.
     */
    final String PERMISSION_GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS";
    private SsoManager ssoManager;
    private RuixinAccountManager accountManager;
    private RxPermissions rxPermission;
    /**
     * onPause removes every pending callback and message posted to this handler.
     */
    private Handler handle = new Handler();
    private boolean onAsyncThread = false;
    /**
     * Time in milliseconds of the back press that last showed the exit toast. Starting at 0 makes
     * the first press always show the toast, because the current time minus 0 is far above 3000.
     */
    private long firstTime = 0;
    private UserMultiCompanyManager userMultiCompanyManager;
    private boolean isShortcut;

    public static final int PERMISSION_STORAGE_REQUEST_CODE = 1;
    public static final int PERMISSION_PHONE_STATUS_REQUEST_CODE = 2;
    /**
     * Hidden in onCreate and shown only while a forced update downloads, where the download
     * listener drives the bar and the percentage text.
     */
    ProgressBar versionPb;
    TextView versionShowTv;

    /**
     * Set to this in onCreate so that anonymous listeners and dialogs can finish the activity or
     * install an APK through it.
     */
    Activity mActivity;

    private SimpleDraweeView welcomeSimpleDraweeView;
    //区域
    private LinearLayout llWelcome;//显示和隐藏的

    private Button btnSsoLogin;
    private String companyId;
    private EditText et;//放token
    /**
     * Written by ssoApiLogin's success callback and read by hrLogin as the token passed to
     * shadowLogin.
     */
    private String ssoToken;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the task already has activities and this instance came from the launcher's MAIN
        // intent, finishing here stops a second launch screen from stacking on the running task.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        mActivity = this;
        setContentView(R.layout.activity_welcome);
        isShortcut = getIntent().getBooleanExtra("shortcut", false);

        llWelcome = findViewById(R.id.welcome_ll);

        welcomeSimpleDraweeView = findViewById(R.id.welcome_imageview);
        versionPb = findViewById(R.id.version_pb);
        versionShowTv = findViewById(R.id.version_show_tv);

        btnSsoLogin = findViewById(R.id.btn_sso_login);
        et = findViewById(R.id.et);

        btnSsoLogin.setOnClickListener(this);

        // Sets the fingerPrint cache flag "open" to "1" here; onStop sets it back to "0".
        CacheUtils.getInstance("fingerPrint").put("open", "1");
        versionPb.setVisibility(View.GONE);
        versionShowTv.setVisibility(View.GONE);

        KeyboardUtils.hideSoftInput(getWindow().peekDecorView());


        // 环境监测
        if (!checkEnvironment()) {
            // Returning here leaves ssoManager, accountManager and rxPermission unassigned. The
            // failing check has already shown a dialog whose button finishes the activity.
            return;
        }
         ssoManager=RuixinInstance.getInstance().getSsoManager();
        accountManager = RuixinInstance.getInstance().getRuixinAccountManager();
        RomUtils.getInstance();
        //处理推送信息，判断是否是从推送跳转过来的
        handlePushNotification();
        //判断 android 6.0 权限问题
        rxPermission = new RxPermissions(this);

        // Clears the three named caches on each fresh creation, before the permission chain in
        // onStart runs.
        clearCache();
        welcomeSimpleDraweeView.setVisibility(View.INVISIBLE);
        RuixinInstance.getInstance().getRuixinAccountManager().tokenOutDate();


        // 已有token时在后台下载全局配置
        if (!TextUtils.isEmpty(RuixinInstance.getInstance().getRuixinAccountManager().token())) {
            downloadGlobalSettingInfo();
        }
    }


    /**
     * 6.0 看是否有获取手机状态权限
     */
    private void requestPhoneStatusPermission() {
        // Does nothing below API 23. The result code from the helper decides whether startup
        // continues from here; a code other than the two tested also does nothing in this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int code = DynamicPermissionsUtils.Companion.requestPermissions(this, null, Manifest.permission.READ_PHONE_STATE, PERMISSION_PHONE_STATUS_REQUEST_CODE);
            // GRANTED and REFUSED_FOR_GOOD both continue to initask, so the phone-state step never
            // stops startup from here. The storage step below treats REFUSED_FOR_GOOD differently.
            if (code == DynamicPermissionsUtils.GRANTED || code == DynamicPermissionsUtils.REFUSED_FOR_GOOD) {
                initask();
            }
        }
    }

    /**
     * 6.0 看是否有存储权限
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Starts the chain on API 23+; onStart calls this on every start, so returning from
            // the settings screen checks storage again.
            int code = DynamicPermissionsUtils.Companion.requestPermissions(this, null, Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_STORAGE_REQUEST_CODE);
            // GRANTED moves on to the phone-state step. REFUSED_FOR_GOOD sends the user to the
            // settings dialog, because storage is needed to continue.
            if (code == DynamicPermissionsUtils.GRANTED) {
                requestPhoneStatusPermission();
            } else if (code == DynamicPermissionsUtils.REFUSED_FOR_GOOD) {
                this.showStoragePermissionNoAskDialog();
            }
        }
    }

    /**
     * Shown when storage was refused but the system may still ask again. The grant button only
     * closes the dialog and the quit button finishes the activity.
     */
    private void showStoragePermissionRefuseDialog() {
        final RFDialog rfDialog = new RFDialog(this);
        rfDialog.setContent(getString(R.string.permission_storage_tip))
                .setRightButton(getString(R.string.permission_grant), v -> rfDialog.close())
                .setLeftButton(getString(R.string.quit_app), v -> finish());
        rfDialog.show();
    }

    /**
     * Shown when the installed-apps permission for the SSO login is refused. Its grant button
     * calls requestStoragePermission and closes the dialog; the quit button finishes the activity.
     */
    private void showAppsPermissionRefuseDialog() {
        final RFDialog rfDialog = new RFDialog(this);

        rfDialog.setContent("您已经拒绝应用访问权限")
                .setRightButton(getString(R.string.permission_grant), v -> {
                    requestStoragePermission();
                    rfDialog.close();
                })
                .setLeftButton(getString(R.string.quit_app), v -> finish());
        rfDialog.show();
    }

    /**
     * Shown when storage can no longer be requested in place. Its settings button opens this app's
     * system settings page, and the next onStart asks for storage again.
     */
    private void showStoragePermissionNoAskDialog() {
        final RFDialog rfDialog = new RFDialog(this);
        rfDialog.setContent(getString(R.string.permission_storage_tip))
                .setRightButton(getString(R.string.permission_setting), v -> {
                    DynamicPermissionsUtils.Companion.jumpAppSetting(this);
                    rfDialog.close();
                })
                .setLeftButton(getString(R.string.quit_app), v -> this.finish());
        rfDialog.show();
    }

    /**
     * Offered only after the first refusal of phone state. Grant asks again, while refuse calls
     * initask so that startup goes on without the permission.
     */
    private void showReadPhonePermissionFirstRefuseDialog() {
        RFDialog rfDialog = new RFDialog(this);
        rfDialog.setContent(getString(R.string.permission_phone_status_tip))
                .setRightButton(getString(R.string.permission_grant), v -> {
                    requestPhoneStatusPermission();
                    rfDialog.close();
                })
                .setLeftButton(getString(R.string.permission_refuse), v -> initask());
        rfDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            initask();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_STORAGE_REQUEST_CODE:
                // Each request code asks for exactly one permission, so index 0 holds its result; an
                // interrupted request gives empty arrays and counts as refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestPhoneStatusPermission();
                } else {
                    // After a refusal, a false rationale result means the system will not show the
                    // request again, so the user is sent to the settings dialog instead of the
                    // re-ask dialog.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showStoragePermissionRefuseDialog();
                    } else {
                        showStoragePermissionNoAskDialog();
                    }
                }
                break;
            case PERMISSION_PHONE_STATUS_REQUEST_CODE:
                // Only a refusal the system still allows to re-ask and whose stored request count
                // is exactly 1 shows the first-refusal dialog. For example, a first refusal with
                // count 1 shows the dialog, while a later refusal with a count other than 1 goes
                // straight to initask.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
                        && PermissionInfoDBManager.getInstance(this).getPermissionInfoWithName(Manifest.permission.READ_PHONE_STATE).getRequestTime() == 1) {
                    showReadPhonePermissionFirstRefuseDialog();
                } else {
                    initask();//可以拿到通讯录权限和手机号
                }
                break;
            case REQUEST_CODE_GET_INSTALLED_APPS:
                // A grant goes straight to the SSO SDK login; an interrupted request with empty
                // arrays counts as refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 同意权限申请
                    ssoApiLogin();

                } else {
                    // 拒绝权限申请
                    showAppsPermissionRefuseDialog();

                }
                break;

            default:
                break;
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        CacheUtils.getInstance("mainactivity").clear();
        CacheUtils.getInstance("pubsubavatar").clear();
        CacheUtils.getInstance("account").clear();
    }

    /**
     * Delegates to checkDebuggable; false means a blocking dialog is already on screen.
     */
    private boolean checkEnvironment() {
        return checkDebuggable();
    }


    private boolean checkDebuggable() {
        // One dialog is built before the checks and shown only for the first check that fails,
        // since each failing check returns right after show. Its only button finishes the
        // activity.
        RFSingleButtonDialog rfDialog = new RFSingleButtonDialog(this);

        rfDialog.setNegativeButton(getString(R.string.queding), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        // True when the installed package is marked debuggable. Each failing check shows its
        // dialog and returns false, and the dialog's button finishes the activity.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            rfDialog.setContent("程序被修改为可调试状态。为了保证安全，将停止运行。");
            rfDialog.show();
            return false;
        }
        if (Debug.isDebuggerConnected()) {
            rfDialog.setContent("检测到测试器。为了保证安全，将停止运行。");
            rfDialog.show();
            return false;
        }
        if (this.isRunningInEmulator()) {
            rfDialog.setContent("检测到程序运行在模拟器中。为了保证安全，将停止运行。");
            rfDialog.show();
            return false;
        }
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Passing null removes all callbacks and messages, so nothing posted to handle runs while
        // the activity is paused.
        handle.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onStop() {
        // Counts every stop of this activity, not only cold launches, before clearing the
        // fingerPrint "open" flag.
        updateLaunchTimes();
        CacheUtils.getInstance("fingerPrint").put("open", "0");
        super.onStop();
    }

    /**
     * 获取权限.
     *
     * @return ObservableTransformer 返回值决定是否继续向下传递
     */
    @Override
    protected ObservableTransformer<Boolean, Boolean> requestPermissions() {
        // When phone state is already granted, the upstream passes through unchanged. Otherwise
        // each item triggers a request whose result is observed on the io scheduler. The filter
        // drops false, so later stages get nothing. The dialog is posted with runOnUiThread
        // because the filter runs off the main thread.
        return observable -> {
            if (rxPermission.isGranted(Manifest.permission.READ_PHONE_STATE)) {
                return observable;
            }
            return observable.flatMap(aBoolean -> rxPermission.request(Manifest.permission.READ_PHONE_STATE).observeOn(Schedulers.io()))
                    .filter(aBoolean -> {
                        if (!aBoolean) {
                            LogUtils.d("WelcomeActivity", "permission is denied.");
                            runOnUiThread(() -> {
                                RFSingleButtonDialog alert = new RFSingleButtonDialog(context);
                                alert.setContent(getString(R.string.app_permission_hint));
                                alert.setNegativeButton(getResources().getString(R.string.queding), v -> finish())
                                        .show();
                            });
                        }
                        return aBoolean;
                    });
        };
    }

    @Override
    protected ObservableTransformer<Boolean, Boolean> mdmAndVersionCheck() {
        // Each item becomes the negation of checkAndLockOrClean, and false items are filtered out,
        // so the chain goes on only when that check returns false.
        return observable -> observable
                .map(aBoolean -> !(new MdmManager(context, new LockApp(context), new CleanApp(context)).checkAndLockOrClean()))
                .filter(aBoolean -> aBoolean);
    }

    @Override
    protected ObservableTransformer<Boolean, Boolean> doMigrateData() {
        // Initialises the database for each item that reaches this stage, and only logs failures.
        return observable -> observable.filter(aBoolean -> {
            try {
                // 初始化并获取数据库DaoSession。
                DaoManager.getInstance().init(RuixinApp.getInstance());
                DaoManager.getInstance().getDaoSession();
            } catch (Exception e) {
                LogUtils.e("DBMigrate", "migrate data error", e);
            }
            // 总是返回true，数据迁移的异常不影响后续逻辑
            return true;
        });
    }


    /**
     * 检查版本
     */
    @Override
    protected void checkVersion() {
        // Four outcomes: no update calls autoLogin; a forced update shows a dialog that cannot be
        // skipped; an optional update on Wi-Fi starts a silent download and calls autoLogin; an
        // optional update elsewhere shows a dialog whose buttons decide.
        VersionManager.checkVersion(new IVersionCallBack() {
            @Override
            public void update(VersionBean versionBean) {
                if (versionBean.isUpdate()) {
                    // 有更新，则保存到版本升级文件里
                    VersionManager.saveSharePreference(versionBean);
                    // The dialog title joins the channel app name with the update title from the
                    // server response.
                    final String title = context.getResources().getString(R.string.app_name_channel) + versionBean.updateTitle();
                    // 有更新
                    if (versionBean.isForce()) {// 强制更新
                        showDownloadDialog(title, versionBean.updateDesctipt(), versionBean.downloadUrl(), true);
                    } else {
                        if (NetworkUtils.isWifiConnected()) {   // 在wifi下，则直接进行下载更新
                            Intent intent = new Intent(context, VersionDownloadIntentService.class);
                            intent.putExtra("downloadUrl", versionBean.downloadUrl());
                            intent.putExtra("currentVersion", versionBean.getCurrent_version());
                            intent.putExtra("title", title);
                            // The silent download gets no progress receiver, so nothing on this
                            // screen shows its state.
                            intent.putExtra("downloadSilently", true);
                            startService(intent);


                            autoLogin();
                        } else {
                            showDownloadDialog(title, versionBean.updateDesctipt(), versionBean.downloadUrl(), false);
                        }
                    }
                } else {
                    // 无更新则进入主页面
                    autoLogin();
                }
            }
        });
    }


    /**
     * 自动登录
     */
    final void autoLogin() {
        CustomConfigManager customConfigManager = RuixinInstance.getInstance().getCustomConfigManager();
        // A version counts as new when the stored versioncode is below the installed one. For
        // example, a stored 0 (never saved) and an installed 120 gives true and stores 120, so the
        // next launch compares 120 < 120 and gets false.
        final boolean isFirst = customConfigManager.optSystemConfigLong("versioncode", 0) < PhoneUtils.getVersionCode(context.getPackageName(), context);
        if (isFirst) {
            customConfigManager.batchUpdateSystemConfig(edit -> {
                edit.putLong("versioncode", PhoneUtils.getVersionCode(context.getPackageName(), context));
                AppUtils.getAppVersionCode();
                edit.putBoolean("hasAccess", false);
                // Resetting lunchTimes to 0 restarts the count kept by updateLaunchTimes for the
                // new version.
                edit.putInt("lunchTimes", 0);
            });

            //此处进行设备信息同步，相同的设备数据信息不会上传；
            syncDiviceInfoAnonymous();
        }
        // accountManager is null when the environment check ended onCreate early, so this path
        // logs instead of checking the network.
        if (!mActivity.isFinishing() && accountManager != null) {
            // 检查网络情况
            Observable.create((ObservableEmitter<Boolean> emitter) -> {
                if (NetworkUtils.networkConnection()) {
                    emitter.onNext(true);
                    emitter.onComplete();
                } else {
                    emitter.onError(new NetworkErrorException(getText(R.string.network_not_available).toString()));
                }
            }).map(aBoolean -> {
                if (aBoolean) {
                    return !(new MdmManager(context, new LockApp(context), new CleanApp(context)).checkAndLockOrClean());
                }
                return aBoolean;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean value) {
                            // Cancels the notification posted with tag "mdm" and id 0 once the MDM
                            // check passes.
                            if (value) {
                                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel("mdm", 0);
                            }
                        }

                        /**
                         * 动作发生异常时触发
                         */
                        @Override
                        public void onError(Throwable e) {
                            // Shows the error's message, for example the network-unavailable text
                            // built in the emitter, in a long toast.
                            RFLongToast.show(context, e.getMessage());
                        }

                        /**
                         * 一个数据序列成功完成后触发
                         */
                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            LogUtils.e("LoginActivity 非正常关闭");
        }
    }

    /**
     * 收到融信消息，点击跳转到message里
     */
    private void handlePushNotification() {
        Intent intent = getIntent();
        boolean isFromPush = intent.getBooleanExtra("isFromPush", false);
        // The push deep link is handled only when no push data is cached, meaning the value is
        // null or "{}", and the intent URI uses the rong scheme with the query parameter
        // isFromPush=true.
        if ((CacheUtils.getInstance().getString("pushData") == null || CacheUtils.getInstance().getString("pushData").equals("{}"))
                && intent.getData() != null && intent.getData().getScheme() != null && "rong".equals(intent.getData().getScheme()) && intent.getData().getQueryParameter("isFromPush") != null && intent.getData().getQueryParameter("isFromPush").equals("true")) {
            //当程序为清除状态时，点击推送，程序数据全部恢复后，getString("pushData")为null，用这个来处理启动后的事件。
            String options = getIntent().getStringExtra("options");
            LogUtils.i(TAG, "options:", options);
            try {
                // Parses the "options" extra as JSON and caches its appData value as pushData for
                // the screens that start later; a JSONException is only logged.
                JSONObject jsonObject = new JSONObject(options);
                if (jsonObject.has("appData") && jsonObject.optString("appData") != null) {
                    CacheUtils.getInstance().put("pushData", jsonObject.optString("appData"));
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, e);
            }
            // Marks the launch as coming from a push even when the options could not be parsed.
            isFromPush = true;
        }

        // 把推送时的isFromPush记录到缓存中。用于页面初始化。
        SharedPreferences sharedPreferences = this.getSharedPreferences("rong.push", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("isFromPush", isFromPush).apply();
    }

    /**
     * 在后台线程匿名同步设备信息
     */
    private void syncDiviceInfoAnonymous() {
        // Runs on a plain thread that is not tied to the activity's lifecycle, so the sync can
        // outlive this screen.
        new Thread(() -> {
            new MdmManager(context, null, null).syncDiviceInfoAnonymous();
        }).start();
    }

    /**
     * 更新版本弹框显示
     * @param title
     * @param content
     * @param url
     * @param force
     */
    private void showDownloadDialog(String title, String content, String url, boolean force) {
        // A forced update shows the progress bar and attaches a listener; an optional one calls
        // autoLogin at once and lets the download run without a receiver. The service always
        // receives the URL and version read from the system config keys version_link and
        // version_release.
        final DownloadVersionDialog updateVersionDialog = new DownloadVersionDialog(context);
        updateVersionDialog.setUpdateVersionButton(content, title, force, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomConfigManager systemConfigManager = RuixinInstance.getInstance().getCustomConfigManager();
                // The progress views are shown only for a forced update.
                versionPb.setVisibility(force ? View.VISIBLE : View.GONE);
                versionShowTv.setVisibility(force ? View.VISIBLE : View.GONE);
                updateVersionDialog.close();
                final String current_version = systemConfigManager.optSystemConfigString("version_release", "");
                final String url = systemConfigManager.optSystemConfigString("version_link", "");
                // 下载文件监听
                VersionManager.DownloadApkListener listener = null;
                if (force) {
                    // Percent formatter for the progress text: 512 of 2048 bytes gives 0.25, shown
                    // as about "25%" in the device locale's format.
                    NumberFormat numberFormat = NumberFormat.getPercentInstance();
                    // 强制更新时，则监听下载进度
                    listener = new VersionManager.DownloadApkListener() {
                        @Override
                        public void progress(int soFarBytes, int total) {
                            //sofarBytes 当前大小，total总文件大小
                            LogUtils.e("version", "下载" + " total:" + total + " soFarBytes:" + soFarBytes);
                            versionPb.setMax(total);
                            versionPb.setProgress(soFarBytes);
                            double percent = soFarBytes / (double) total;
                            versionShowTv.setText("正在下载 " + numberFormat.format(percent));
                        }

                        @Override
                        public void completed(final String localPath) {
                            LogUtils.e("version", "下载完成");
                            // Hides the progress views on the UI thread, and only if they are
                            // still visible.
                            runOnUiThread(() -> {
                                if (versionPb.getVisibility() == View.VISIBLE) {
                                    versionPb.setVisibility(View.GONE);
                                    versionShowTv.setVisibility(View.GONE);
                                }

                            });
                            // A verified package goes to installNewApk. A failure shows a dialog
                            // whose button deletes the file at the given path, if any, and
                            // finishes the activity.
                            VersionManager.updateClient(localPath, new VersionManager.UpdateClientCallBack() {
                                @Override
                                public void success(String path) {
                                    VersionManager.installNewApk(mActivity, path);

                                }

                                @Override
                                public void fail(final String path) {
                                    // The dialog is built with the application context, not with
                                    // this activity.
                                    runOnUiThread(() -> new RFSingleButtonDialog(RuixinApp.getContext())
                                            .setContent(getString(R.string.version_error))
                                            .setNegativeButton("确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (path != null) {
                                                        File tempFile = new File(path);
                                                        if (tempFile.exists()) {
                                                            tempFile.delete();
                                                        }
                                                    }
                                                    finish();
                                                }
                                            }).show());
                                }

                            });
                        }

                        @Override
                        public void error(final String localPath, Throwable throwable) {
                            LogUtils.d("version", throwable.getMessage());
                            // Skipped once the activity is finishing. Otherwise the message says
                            // whether the network is down or the download failed, and confirming
                            // deletes any partial file and finishes, so a forced update cannot be
                            // bypassed.
                            if (!isFinishing()) {
                                runOnUiThread(() -> {
                                    String text;
                                    if (!NetworkUtils.isConnected()) {
                                        text = "网络异常，请稍后重试";
                                    } else {
                                        text = "下载版本出现异常，请重试";
                                    }
                                    new RFSingleButtonDialog(RuixinApp.getContext())
                                            .setContent(text)
                                            .setNegativeButton("确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (localPath != null) {
                                                        File tempFile = new File(localPath);
                                                        if (tempFile.exists()) {
                                                            tempFile.delete();
                                                        }
                                                    }
                                                    finish();
                                                }
                                            }).show();
                                });
                            }
                        }
                    };
                } else {
                    // 非强制更新时，则不需要关注下载进度
                    autoLogin();



                }

                Intent intent = new Intent(context, VersionDownloadIntentService.class);
                intent.putExtra("downloadUrl", url);
                intent.putExtra("currentVersion", current_version);
                intent.putExtra("title", title);
                intent.putExtra("downloadSilently", false);
                // Only a forced update passes a result receiver, which carries the progress,
                // completed and error calls back to the listener above.
                if (listener != null) {
                    intent.putExtra("receiver", new ApkDownloadResultReceiver(new Handler(), listener));
                }
                startService(intent);
            }
        }).setCloseButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog skips the update and continues with autoLogin.
                updateVersionDialog.close();
                autoLogin();
            }
        });
        updateVersionDialog.show();
        // Attaches the listener that swallows the back key, so back cannot dismiss the update
        // dialog.
        updateVersionDialog.setOnKeyListener(backKeyListener);

    }

    private DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true consumes only the first back press (repeat count 0); repeated events
            // from a held key return false.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    /**
     * Reads lunchTimes, adds one and writes it back, so a stored 4 becomes 5. autoLogin resets it
     * to 0 when a new version is first seen.
     */
    private void updateLaunchTimes() {//更新登录的次数
        final CustomConfigManager customConfigManager = RuixinInstance.getInstance().getCustomConfigManager();
        final int times = customConfigManager.optSystemConfigInt("lunchTimes", 0) + 1;
        customConfigManager.batchUpdateSystemConfig(edit -> edit.putInt("lunchTimes", times));
    }

    /**
     * Runs the global settings download on a new thread so onCreate does not wait for the network.
     */
    public void downloadGlobalSettingInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RuixinInstance.getInstance().getCustomConfigManager().downloadGlobalSetting();
            }
        }).start();
    }

    /**
     * 判断是否运行在模拟器中
     */
    boolean isRunningInEmulator() {
        // Runs getprop for ro.kernel.qemu, writes exit to the process input, waits for it to end
        // and parses the first output line. Only the value 1 counts as an emulator. A missing line
        // or output that is not an integer throws, is caught and leaves false.
        boolean isEmulator = false;
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("getprop ro.kernel.qemu");
            os = new DataOutputStream(process.getOutputStream());
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "GBK"));
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            if (Integer.valueOf(in.readLine()) == 1) {
                isEmulator = true;
            } else {
                isEmulator = false;
            }
            LogUtils.d("检测到模拟器:" + isEmulator);
        } catch (Exception e) {
            LogUtils.d("run failed" + e.getMessage());
        } finally {
            // Closes the stream and destroys the process, ignoring any error so the result is
            // still returned.
            try {
                if (os != null)
                    os.close();
                process.destroy();
            } catch (Exception e) {
            }
            LogUtils.d("run finally");
        }
        return isEmulator;
    }

    /**
     * 获取系统属性值
     */
    public static String getProp(Context context, String key) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = classLoader
                    .loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("unchecked")
            Method get = SystemProperties.getMethod("get",
                    new Class[]{String.class});
            return (String) get.invoke(SystemProperties, key);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long secondTime = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (secondTime - firstTime < 3000) {
                finish();
            } else {
                Toast.makeText(RuixinApp.getContext().getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            }
            // Returning true consumes the back press, so the default handling never finishes the
            // activity on its own.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Routes to the login screen through ARouter, copying name and isOpenFingerPrint only when the
     * incoming intent has them. It adds fixed logout extras and finishes this activity only after
     * navigation arrives.
     */
    private void toLoginActivity(Intent intent) {
        Postcard postcard = ARouter
                .getInstance()
                .build(ARouterConfig.getLoginActivityRouter());

        if (intent.hasExtra("name")) {
            postcard.withString("name", intent.getStringExtra("name"));
        }
        if (intent.hasExtra("isOpenFingerPrint")) {
            postcard.withBoolean("isOpenFingerPrint", intent.getBooleanExtra("isOpenFingerPrint", false));
        }
        postcard.withBoolean("isShared", false)
                .withInt("clearPassword", 1)
                .withString("loginStatus", "logout")
                .navigation(context, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        finish();
                    }
                });
    }


    /**
     * 安全令认证
     */
    @Override
    public void onClick(View v) {
        // Only the SSO login button is handled; clicks from other views fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.btn_sso_login:
                // 获取token
                getSsoToken();
                break;

        }
    }

    /**
     * 融信登录
     */
    public void hrLogin() {
        // shadowLogin enqueues the login work and returns its id, and the LiveData observer is
        // bound to this activity's lifecycle. Null info and states other than SUCCEEDED and FAILED
        // are ignored.
        WorkManager.getInstance(WelcomeActivity.this).getWorkInfoByIdLiveData(
                ssoManager.shadowLogin("LoginSsoTask", ssoToken, "manual", System.currentTimeMillis())
        ).observe(WelcomeActivity.this, new androidx.lifecycle.Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo == null) {
                    return;
                }
                // Success posts an account event of type 0, opens MainActivity and finishes this
                // screen.
                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                    AccountEventBus eventBus = new AccountEventBus();
                    eventBus.setEventType(0);
                    EventBus.getDefault().post(eventBus);
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                    // A failure whose result is "toIam" restarts the SSO token flow. Any other
                    // failure posts an event of type 1 with value 3 and shows the work's cause.
                    if (!TextUtils.isEmpty(workInfo.getOutputData().getString("result")) && workInfo.getOutputData().getString("result").equals("toIam")) {
                        getSsoToken();
                    } else {
                        AccountEventBus eventBus = new AccountEventBus();
                        eventBus.setEventType(1);
                        eventBus.setEventValue(3);
                        EventBus.getDefault().post(eventBus);
                        ToastUtils.showLong("错误:：" + workInfo.getOutputData().getString("cause"));
                    }
                }
            }
        });
    }

    /**
     * 获取安全令的token
     */
    public void getSsoToken() {
        // Decides whether the installed-apps permission must be requested before the SSO SDK can
        // be used.
        PackageManager pm = getPackageManager();
        // 在安装时获取权限失败的，则在这里要动态申请，否则无法使用SDK
        PermissionInfo permissionInfo = null;
        ApplicationInfo applicationInfo = null;
        try {
            permissionInfo = pm.getPermissionInfo(PERMISSION_GET_INSTALLED_APPS, 0);
            applicationInfo = pm.getApplicationInfo(permissionInfo.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Masking with PROTECTION_MASK_BASE compares only the base protection level, so extra flag
        // bits do not affect the check. An undefined permission, one that is not dangerous, or one
        // defined by a non-system package goes straight to login.
        if (permissionInfo == null || (permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) != PermissionInfo.PROTECTION_DANGEROUS
                || (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

            ssoApiLogin();


        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(PERMISSION_GET_INSTALLED_APPS) == PackageManager.PERMISSION_GRANTED) {
                    ssoApiLogin();


                } else {
                    // The result comes back in onRequestPermissionsResult under
                    // REQUEST_CODE_GET_INSTALLED_APPS, which either logs in or shows the refusal
                    // dialog.
                    ActivityCompat.requestPermissions(WelcomeActivity.this, new String[]{PERMISSION_GET_INSTALLED_APPS}, REQUEST_CODE_GET_INSTALLED_APPS);
                }
            }
        }


    }

    private void ssoApiLogin() {
        // Each call creates a new SsoApi instance. The callback stores and displays the token on
        // success, handles the error codes on failure and ignores a cancel.
        SsoApi ssoApi = SsoApi.createInstance();
        ssoApi.login(this, new SsoCallback() {
            @Override
            public void onSuccess(String token) {
                // hrLogin reads ssoToken, so the token has to be stored before it is called.
                ssoToken = token;
                et.setText(token);
                hrLogin();
            }

            @Override
            public void onFail(SsoError error) {
                if (error.getCode().equals("SSO-ERROR-001")) { // 未下载安全令客户端，请下载
                    // Opens the URL from Eviroment.getSecurityUrl with ACTION_VIEW so the user can
                    // get the client the SDK needs.
                    String securityUrl = Eviroment.getSecurityUrl(WelcomeActivity.this);
                    Intent intent = new Intent()
                            .setAction(Intent.ACTION_VIEW)
                            .setData(Uri.parse(securityUrl));
                    startActivity(intent);
                } else {
                    // Any other SDK error shows its message in a long toast.
                    Toast.makeText(WelcomeActivity.this, "安全令：" + error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Reads the shortcut extra again from the intent. When it is set, the shortcut_command extra
     * is cached, and the flag is saved under the key isShotcut in the SP_COMMAND preferences
     * either way.
     */
    private void handleShortcut() {
        boolean isShortcut = getIntent().getBooleanExtra("shortcut", false);
        if (isShortcut) {
            CacheUtils.getInstance().put("shortcut_command", getIntent().getStringExtra("shortcut_command"));
        }
        SharedPreferences sharedPreferences = getSharedPreferences("SP_COMMAND",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("isShotcut", isShortcut).apply();
    }
}
