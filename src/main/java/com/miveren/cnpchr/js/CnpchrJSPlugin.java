/*
 * JavaScript bridge plugin for the X5 web view: each annotated method receives a command from the
 * page and, when it carries parameters, posts a Message to the inherited mHandler with the
 * parameter JSONObject as its payload. The what code identifies the request: 1 for OCR, 2 for
 * video capture, 3 for face recognition and 5 for video upload. Each method also stores an
 * OpenOcrCallback in that same JSONObject under its own key, so whoever handles the message can
 * find it there. The callback sends JSON results back through sendSuccessResoult and failures
 * through sendFailResult with a message chosen per command.
 */
package com.miveren.cnpchr.js;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.miveren.qixin.subapps.backlog.umapp.plugin.PluginAnnotation;
import com.miveren.qixin.subapps.pubsub.js.RXJSCommand;
import com.miveren.qixin.subapps.pubsub.js.RXJSHandler;
import com.miveren.qixin.subapps.pubsub.js.X5RXOpenAPIPlugin;
import com.miveren.qixin.utils.util.X5WebView;
import com.miveren.rfutils.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CnpchrJSPlugin extends X5RXOpenAPIPlugin {

    /**
     * Copies of the values handed to the superclass, kept for this subclass.
     */
    private Activity activity;
    private Fragment fragment;

    /**
     * 构造函数
     */
    public CnpchrJSPlugin(X5WebView view, RXJSHandler handler, Activity activity, Fragment fragment) {
        super(view, handler, activity, fragment);
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * 调起人脸识别
     *
     * @param command
     */
    @PluginAnnotation
    public void callUpNativeFaceRecognition(RXJSCommand command) {

        if (command.getParam() != null) {

            // The message holds a reference to the same JSONObject that the callback is put into
            // below, not a copy.
            Message msg = new Message();
            msg.what = 3;
            msg.obj = command.getParam();
            mHandler.sendMessage(msg);

            OpenOcrCallback callback = getOpenOcrCallback(command, "getOcr failed");
            try {
                command.getParam().put("openLiveFaceCallback",callback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @PluginAnnotation
    public void callUpNativeVideoCapture(RXJSCommand command) {

        if (command.getParam() != null) {
            Message m = new Message();
            m.what = 2;
            m.obj = command.getParam();
            mHandler.sendMessage(m);
            OpenOcrCallback callback = getOpenOcrCallback(command, "视频录制失败");
            try {
                command.getParam().put("openUpVideoCallback",callback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @PluginAnnotation
    public void callUpNativeVideoUpload(RXJSCommand command) {

        if (command.getParam() != null) {
            Log.d("==","---------------------");
            Message mt = new Message();
            mt.what = 5;
            mt.obj = command.getParam();
            mHandler.sendMessage(mt);
            OpenOcrCallback openOcrCallback = getOpenOcrCallback(command, "视频上传失败");
            try {
                command.getParam().put("upVideoCallback",openOcrCallback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @PluginAnnotation
    public void callUpNativeOcrRecognition(RXJSCommand command) {
        if (command.getParam() != null) {

            // getString throws JSONException when a key is missing; the values are discarded, so a
            // missing type or direction only prints a stack trace and the request is still sent.
            try {
                command.getParam().getString("type");
                command.getParam().getString("direction");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {

                // Here the callback is stored before the message is sent, unlike in the other
                // three methods.
                OpenOcrCallback callback = getOpenOcrCallback(command, "getOcr failed");
                command.getParam().put("idorbanckCallback", callback);
            } catch (JSONException e) {
                LogUtils.e(e);
            }

            Message m = new Message();
            m.what = 1;
            m.obj = command.getParam();
            mHandler.sendMessage(m);

        }
    }

    /**
     * Builds a callback bound to one command; msg is the failure text returned to the page, such
     * as "视频上传失败" for upload.
     */
    private OpenOcrCallback getOpenOcrCallback(RXJSCommand command,String msg){

        return new OpenOcrCallback() {
            @Override
            public void successCallback(String result) {

            }

            @Override
            public void successCallbackJson(JSONObject json) {
                sendSuccessResoult(command, json);
            }

            @Override
            public void failCallback() {
                sendFailResult(command,msg);
            }
        };
    }

    public interface OpenOcrCallback {
        public void successCallback(String result);
        public void successCallbackJson(JSONObject json);
        public void failCallback();
    }
}
