/*
 * Sends JSON POSTs off the main thread. post queues a task on a two-thread pool, and postJson
 * writes the body and reads a 2xx answer. The result or exception is then posted back to the main
 * looper for the callback. A request can fail with a timeout, a non-2xx code or any exception
 * thrown on the worker, and each of these reaches onFailure.
 */
package com.fenvabex.network.http;

import android.os.Handler;
import android.os.Looper;

import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Posts JSON to the game's servers on a worker thread; the callback runs on the main thread.
 * HttpURLConnection honours the JVM proxy settings (http.proxyHost, http.proxyPort).
 */
public class HttpUtils {

    /**
     * Used for connecting and for each read separately, so a slow answer can take longer than this
     * in total.
     */
    private static final int TIMEOUT_MS = 15000;

    private static HttpUtils sInstance;

    /**
     * At most two requests run at once and the rest wait in the pool's queue; daemon threads do
     * not keep the process alive.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    private HttpUtils() {
    }

    public static synchronized HttpUtils getInstance() {
        if (sInstance == null) {
            sInstance = new HttpUtils();
        }
        return sInstance;
    }

    /**
     * POSTs the request's JSON body to url. Non-2xx answers and IO errors go to onFailure.
     *
     * @param tag names the request in the log
     */
    public void post(final String tag, final String url, final HttpRequest request, final StringCallback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null request throws here and, being caught as Exception, ends in
                    // onFailure.
                    final String result = postJson(url, request.getBody());
                    LogUtils.D(tag + ": " + url + " -> " + result);
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    LogUtils.E(tag + ": " + url + " failed: " + e);
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String postJson(String url, String body) throws IOException {
        // Encoded first so the fixed length below matches the bytes actually written.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Streams the body without buffering it; writing a different byte count fails.
            conn.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            int code = conn.getResponseCode();
            // A 204 still succeeds with an empty body; a 404 becomes IOException("HTTP 404").
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                return readAll(in);
            }
        } finally {
            // Runs on success and on every throw above.
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // The body is decoded as UTF-8 whatever charset the server declares.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
