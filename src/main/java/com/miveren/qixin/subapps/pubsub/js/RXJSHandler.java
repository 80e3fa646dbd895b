/*
 * Runs bridge requests on the main thread: photo, video and front-camera photo captures, plus file
 * uploads. Results go back through callback objects stored inside each request's JSON parameters.
 * A capture's parameters wait in pending under its request code until the activity forwards
 * onActivityResult here. That method then picks the callback, turns the returned data into a URI
 * or a saved file path, and reports success or failure.
 */
package com.miveren.qixin.subapps.pubsub.js;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.miveren.cnpchr.js.CnpchrJSPlugin;
import com.miveren.qixin.service.http.ServerApi;
import com.miveren.rfutils.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RXJSHandler extends Handler {
    public static final int REQUEST_OCR = 0x5101;
    public static final int REQUEST_VIDEO = 0x5102;
    public static final int REQUEST_FACE = 0x5103;
    private final Activity activity;
    /**
     * Holds one entry per request code, so a second capture of the same kind made before the first
     * returns replaces the earlier parameters.
     */
    private final SparseArray<JSONObject> pending = new SparseArray<>();

    public RXJSHandler(Activity activity) {
        // Bound to the main looper, so handleMessage and the posted callbacks run on the UI
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be the JSONObject parameters or null; any other object makes this cast
        // throw.
        JSONObject param = (JSONObject) msg.obj;
        // 1 is a photo under REQUEST_OCR, 2 a video, 3 a front-camera photo and 5 an upload; other
        // values do nothing.
        switch (msg.what) {
            case 1:
                capture(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_OCR, param, "idorbanckCallback");
                break;
            case 2:
                capture(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO, param, "openUpVideoCallback");
                break;
            case 3:
                Intent face = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra("android.intent.extras.CAMERA_FACING", 1)
                        .putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
                        .putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                capture(face, REQUEST_FACE, param, "openLiveFaceCallback");
                break;
            case 5:
                upload(param);
                break;
        }
    }

    private void capture(Intent intent, int requestCode, JSONObject param, String key) {
        try {
            // Stored before the activity starts so its result can find the parameters. If no app
            // can take the intent, the entry is removed and the caller is told the capture failed.
            pending.put(requestCode, param);
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            pending.remove(requestCode);
            CnpchrJSPlugin.OpenOcrCallback callback = callback(param, key);
            if (callback != null) callback.failCallback();
        }
    }

    private void upload(JSONObject param) {
        CnpchrJSPlugin.OpenOcrCallback callback = callback(param, "upVideoCallback");
        // Uses path, then file, else an empty string.
        String path = param.optString("path", param.optString("file"));
        // Nothing is uploaded when there is no callback.
        if (callback == null) return;
        new Thread(() -> {
            try {
                String url = ServerApi.upload(new File(path));
                JSONObject json = new JSONObject().put("url", url);
                // Results are posted back so the callback runs on the main thread, not the upload
                // thread.
                post(() -> callback.successCallbackJson(json));
            } catch (Exception e) {
                LogUtils.e("upload failed", e);
                post(callback::failCallback);
            }
        }).start();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JSONObject param = pending.get(requestCode);
        if (param == null) return;
        pending.remove(requestCode);
        // Any code besides REQUEST_OCR and REQUEST_VIDEO is treated as the face capture.
        String key = requestCode == REQUEST_OCR ? "idorbanckCallback" : requestCode == REQUEST_VIDEO ? "openUpVideoCallback" : "openLiveFaceCallback";
        CnpchrJSPlugin.OpenOcrCallback callback = callback(param, key);
        if (callback == null) return;
        // A cancelled capture, or one returning no usable data, ends in failCallback.
        String media = resultCode == Activity.RESULT_OK ? media(data) : null;
        if (media == null) {
            callback.failCallback();
            return;
        }
        try {
            // Stand-in: no recognition service is here, so the OCR and face results are the captured photo itself.
            JSONObject json = new JSONObject().put(requestCode == REQUEST_VIDEO ? "video" : "image", media);
            if (requestCode == REQUEST_OCR) {
                // Echoes the request's type and direction, which are empty when absent.
                json.put("type", param.optString("type")).put("direction", param.optString("direction"));
            }
            callback.successCallbackJson(json);
        } catch (JSONException e) {
            callback.failCallback();
        }
    }

    private String media(Intent data) {
        if (data == null) return null;
        // A returned URI wins. Otherwise the thumbnail Bitmap in the data extra is saved as a JPEG
        // at quality 90 in the cache dir, under a timestamped name.
        if (data.getData() != null) return data.getData().toString();
        Object thumb = data.getExtras() == null ? null : data.getExtras().get("data");
        if (!(thumb instanceof Bitmap)) return null;
        File file = new File(activity.getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) thumb).compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.e("save capture failed", e);
            return null;
        }
    }

    private static CnpchrJSPlugin.OpenOcrCallback callback(JSONObject param, String key) {
        Object o = param == null ? null : param.opt(key);
        // Null when param is null or the key holds no callback object.
        return o instanceof CnpchrJSPlugin.OpenOcrCallback ? (CnpchrJSPlugin.OpenOcrCallback) o : null;
    }
}
