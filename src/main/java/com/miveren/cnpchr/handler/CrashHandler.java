/*
 * Installs itself as the process-wide default handler for uncaught exceptions and keeps the
 * previous default so it can hand crashes back to it. On a crash it first reports the throwable to
 * Bugly, then finds the current process name by matching its pid. In the main process, whose name
 * equals the package name, it logs and delegates to the saved handler; in any other process it
 * logs and kills the process. init() must be called before anything is handled, and restartApp()
 * is a separate path that relaunches WelcomeActivity and then kills the process.
 */
package com.miveren.cnpchr.handler;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.miveren.cnpchr.activity.WelcomeActivity;
import com.miveren.rfutils.utils.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * CrashHandler实例
 * 负责处理没有被捕获的异常
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String LOGTAG = "CrashHandler";
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultExceptionHandler;

    //--- App Context ---
    private Context mAppContext;

    /**
     * Keeps the application context rather than the given one, so the handler, which outlives
     * activities, never holds on to an activity.
     */
    public CrashHandler(Context context) {
        mAppContext = context.getApplicationContext();
    }

    /**
     * Call once: a second call would save this handler as the previous default, and delegation
     * would then call back into itself.
     */
    public void init() {
        // 获取系统默认的UncaughtException处理器
        mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Scans the running app processes for the entry whose pid matches this process; if none
     * matches it returns an empty string, which uncaughtException treats as a non-main process.
     */
    public static String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    public void uncaughtException(Thread thread, Throwable ex) {
        boolean mainProcess = false;
        String processName = getProcessName(mAppContext);
        // Post exception to Bugly
        CrashReport.postCatchedException(ex, thread);

        // Android's default name for the main process is the package name, so any other name, such
        // as one with a ":remote" suffix, marks a secondary process.
        if (mAppContext.getPackageName().equals(processName)) {
            mainProcess = true;
        }

        if (mainProcess) {
            LogUtils.i(LOGTAG, "uncaughtException main process", ex);
            if (mDefaultExceptionHandler != null) {
                mDefaultExceptionHandler.uncaughtException(thread, ex);
                return;
            }
        } else {
            // Secondary processes are killed outright instead of reaching the saved default
            // handler.
            LogUtils.i(LOGTAG, "uncaughtException process name=" + processName);
            // 杀死该进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 重启App
     */
    public void restartApp() {
        LogUtils.e(LOGTAG, "--- restartApp ---");
        final Intent intent = new Intent(mAppContext, WelcomeActivity.class);
        // NEW_TASK is required when starting an activity from an application context; with
        // CLEAR_TASK, any existing task is cleared so WelcomeActivity becomes its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mAppContext.startActivity(intent);
        //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
