package com.miveren.qixin.ui.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Start screen base: permissions, then device policy and version check, then data migration,
 * then checkVersion() on the main thread.
 */
public abstract class WelcomeActivityBase extends AppCompatActivity {
    protected Context context;
    private Disposable task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    protected abstract ObservableTransformer<Boolean, Boolean> requestPermissions();

    protected abstract ObservableTransformer<Boolean, Boolean> mdmAndVersionCheck();

    protected abstract ObservableTransformer<Boolean, Boolean> doMigrateData();

    protected abstract void checkVersion();

    protected void initask() {
        if (task != null) {
            task.dispose();
        }
        task = Observable.just(true)
                .compose(requestPermissions())
                .subscribeOn(Schedulers.io())
                .compose(mdmAndVersionCheck())
                .compose(doMigrateData())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> checkVersion(), e -> LogUtils.e(e));
    }

    @Override
    protected void onDestroy() {
        if (task != null) {
            task.dispose();
        }
        super.onDestroy();
    }
}
