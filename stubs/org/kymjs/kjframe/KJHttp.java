/*
 * Replacement for KJFrame's KJHttp, which no registry serves: the download that the app calls,
 * over java.net, with the callbacks on the main thread. It keeps no cache.
 */
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class KJHttp {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Nothing is cached here, so there is nothing to clear. */
    public void cleanCache() {
    }

    /**
     * KJFrame's HttpCallBack also has an onLoading progress callback, which this stub never calls.
     * It also holds the whole body in memory and writes the file only after the download ends.
     */
    public void download(final String storeFilePath, final String url, final HttpCallBack callBack) {
        callBack.onPreStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    final int code = conn.getResponseCode();
                    if (code >= 300) {
                        throw new java.io.IOException("HTTP " + code);
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    InputStream in = conn.getInputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        bytes.write(buf, 0, n);
                    }
                    in.close();
                    new java.io.File(storeFilePath).getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(storeFilePath);
                    bytes.writeTo(out);
                    out.close();
                    final byte[] data = bytes.toByteArray();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(data);
                            callBack.onFinish();
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(-1, String.valueOf(e.getMessage()));
                            callBack.onFinish();
                        }
                    });
                }
            }
        }).start();
    }
}
