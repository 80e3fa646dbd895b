/*
 * Sends JSON requests to the app server and streams file uploads and downloads over
 * HttpURLConnection. Every call goes through open, which resolves the URL and sets timeouts. JSON
 * calls then go through answer, which reads and parses the reply and disconnects. Byte transfers
 * go through copy.
 */
package com.miveren.qixin.service.http;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.utils.global.Eviroment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class ServerApi {
    /**
     * Receives the cumulative byte count and the expected total after each chunk; total is -1 when
     * a download's server sent no length.
     */
    public interface ProgressListener {
        void progress(int soFar, int total);
    }

    private ServerApi() {
    }

    public static JSONObject get(String path) throws IOException {
        return answer(open(path, "GET"));
    }

    public static JSONObject post(String path, JSONObject body) throws IOException {
        HttpURLConnection c = open(path, "POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return answer(c);
    }

    public static String upload(File f) throws IOException {
        HttpURLConnection c = open("/upload", "POST");
        c.setDoOutput(true);
        // Streams the body with the file's exact length instead of buffering it, so the file must
        // not change size while it is being sent.
        c.setFixedLengthStreamingMode(f.length());
        c.setRequestProperty("Content-Type", "application/octet-stream");
        c.setRequestProperty("X-File-Name", f.getName());
        try (InputStream in = new FileInputStream(f); OutputStream os = c.getOutputStream()) {
            copy(in, os, null, 0);
        }
        JSONObject r = answer(c);
        // Any reply whose result is not "ok" becomes an IOException carrying the server's cause.
        if (!"ok".equals(r.optString("result"))) throw new IOException(r.optString("cause", "upload failed"));
        return r.optString("url");
    }

    public static File download(String url, File dest, ProgressListener l) throws IOException {
        try (OutputStream os = new FileOutputStream(dest)) {
            download(url, os, l);
        }
        return dest;
    }

    public static void download(String url, OutputStream os, ProgressListener l) throws IOException {
        HttpURLConnection c = open(url, "GET");
        // Any non-2xx status throws before the body is read; the body is never parsed as JSON.
        if (c.getResponseCode() / 100 != 2) throw new IOException("HTTP " + c.getResponseCode() + " " + url);
        try (InputStream in = c.getInputStream()) {
            copy(in, os, l, c.getContentLength());
        } finally {
            c.disconnect();
        }
    }

    private static HttpURLConnection open(String path, String method) throws IOException {
        // A path starting with http is used as a full URL; anything else, such as
        // "/config?userId=42", is appended to the environment's base address.
        String url = path.startsWith("http") ? path : Eviroment.getEviroment(RuixinApp.getContext()) + path;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setConnectTimeout(10000);
        c.setReadTimeout(30000);
        return c;
    }

    private static JSONObject answer(HttpURLConnection c) throws IOException {
        try {
            int code = c.getResponseCode();
            // Error replies are read too, so a 4xx or 5xx with a JSON body returns that object
            // instead of throwing; only a missing stream or an unparsable body throws.
            InputStream in = code / 100 == 2 ? c.getInputStream() : c.getErrorStream();
            if (in == null) throw new IOException("HTTP " + code);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream s = in) {
                copy(s, out, null, 0);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (JSONException e) {
            throw new IOException("bad answer from " + c.getURL(), e);
        } finally {
            c.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out, ProgressListener l, int total) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        int soFar = 0;
        // Stops at end of stream; progress fires after each chunk, e.g. 8192 and then 16384 for a
        // 16 KB body.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            soFar += n;
            if (l != null) l.progress(soFar, total);
        }
    }
}
