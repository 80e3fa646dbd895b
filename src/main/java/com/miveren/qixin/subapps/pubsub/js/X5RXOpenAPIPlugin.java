package com.miveren.qixin.subapps.pubsub.js;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import com.miveren.qixin.subapps.backlog.umapp.plugin.PluginAnnotation;
import com.miveren.qixin.utils.util.X5WebView;
import com.miveren.rfutils.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class X5RXOpenAPIPlugin {
    public static final String JS_NAME = "RXJSNative";
    protected X5WebView mWebView;
    protected RXJSHandler mHandler;
    protected Activity mActivity;
    protected Fragment mFragment;

    public X5RXOpenAPIPlugin(X5WebView webView, RXJSHandler handler, Activity activity, Fragment fragment) {
        mWebView = webView;
        mHandler = handler;
        mActivity = activity;
        mFragment = fragment;
    }

    @JavascriptInterface
    public void call(String method, String paramJson, String callbackId) {
        new Handler(Looper.getMainLooper()).post(() -> dispatch(method, paramJson, callbackId));
    }

    private void dispatch(String method, String paramJson, String callbackId) {
        RXJSCommand command;
        try {
            command = new RXJSCommand(method, TextUtils.isEmpty(paramJson) ? null : new JSONObject(paramJson), callbackId);
        } catch (JSONException e) {
            sendFailResult(new RXJSCommand(method, null, callbackId), "bad param");
            return;
        }
        try {
            Method m = getClass().getMethod(method, RXJSCommand.class);
            if (!m.isAnnotationPresent(PluginAnnotation.class)) throw new NoSuchMethodException(method);
            m.invoke(this, command);
        } catch (ReflectiveOperationException e) {
            LogUtils.e("js call failed", method, e);
            sendFailResult(command, "no such method: " + method);
        }
    }

    public void sendSuccessResoult(RXJSCommand command, JSONObject json) {
        sendResult(command, true, String.valueOf(json));
    }

    public void sendFailResult(RXJSCommand command, String message) {
        sendResult(command, false, JSONObject.quote(message));
    }

    private void sendResult(RXJSCommand command, boolean ok, String data) {
        String js = "window.RXJSBridge && RXJSBridge.onResult(" + JSONObject.quote(command.getCallbackId()) + "," + ok + "," + data + ")";
        mWebView.post(() -> mWebView.evaluateJavascript(js, null));
    }
}
