/*
 * Replacement for xUtils 2's HttpUtils, which no registry serves: only the members the app calls,
 * over java.net. Requests run on a background pool; callbacks come on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike xUtils 2, where send and download return an HttpHandler that can cancel the request, both
 * return nothing here, and neither calls the onStart or onLoading that xUtils' RequestCallBack
 * offers, so the app gets no start or progress events.
 */
public class HttpUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private int connectTimeout = 15000;
    private int soTimeout = 15000;

    public HttpUtils configTimeout(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        return this;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /** The body is handed to onSuccess as a String. */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url);
                    if (method == HttpRequest.HttpMethod.POST && params != null) {
                        params.writeTo(conn);
                    }
                    byte[] body = read(conn, null);
                    @SuppressWarnings("unchecked")
                    T result = (T) new String(body, "UTF-8");
                    success(callBack, result);
                } catch (Exception e) {
                    // xUtils 2 retries a failed request a few times by default through its retry
                    // handler. Here the first exception goes straight to onFailure.
                    failure(callBack, e);
                }
            }
        });
    }

    /** Saves the body to target and hands the file to onSuccess. */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                try {
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    OutputStream out = new FileOutputStream(file);
                    try {
                        read(open(url), out);
                    } finally {
                        out.close();
                    }
                    success(callBack, file);
                } catch (Exception e) {
                    file.delete();
                    failure(callBack, e);
                }
            }
        });
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(soTimeout);
        conn.setUseCaches(false);
        return conn;
    }

    /** Copies the body to out, or returns it when out is null. */
    private static byte[] read(HttpURLConnection conn, OutputStream out) throws IOException {
        try {
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    (out != null ? out : bytes).write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return bytes.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private static <T> void success(final RequestCallBack<T> callBack, final T result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private static void failure(final RequestCallBack<?> callBack, final Exception e) {
        final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, String.valueOf(e.getMessage()));
            }
        });
    }
}
