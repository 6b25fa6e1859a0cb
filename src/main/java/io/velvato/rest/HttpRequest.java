package io.velvato.rest;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.velvato.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends an HttpCall on a background thread with the session cookie and the parameters as a
 * form, then hands the body to onResponse on the main thread. A failed request (no connection,
 * an error status, a bad URL) hands over "".
 */
public class HttpRequest {
    private static final int TIMEOUT_MS = 15000;

    public void execute(final HttpCall call) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = request(call);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResponse(body);
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the main thread. Callers override it to read the body.
     */
    public void onResponse(String response) {
    }

    private static String request(HttpCall call) {
        HttpURLConnection connection = null;
        try {
            // The callers build their URLs with a leading "\n".
            String url = call.getUrl().trim();
            String form = encodeForm(call.getParams());
            boolean post = call.getMethodtype() == HttpCall.POST;
            if (!post && !form.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + form;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (!TextUtils.isEmpty(Utils.APP_COOKIE)) {
                connection.setRequestProperty("Cookie", Utils.APP_COOKIE);
            }
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // getInputStream throws for an error status, which ends as "" below.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encodeForm(Map<String, String> params) throws UnsupportedEncodingException {
        if (params == null) {
            return "";
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return form.toString();
    }
}
