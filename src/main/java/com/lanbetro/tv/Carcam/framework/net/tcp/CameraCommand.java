/*
 * Builds the camera's HTTP command URLs and sends them. Each URL is the Config.cgi address at the
 * camera's IP, which is read from the phone's Wi-Fi DHCP gateway on every call, so every builder
 * returns null when there is no gateway. sendRequest does a blocking GET and gives the body or
 * null. SendRequest runs it off the main thread and shows a failure toast; SendRequestNoNotice
 * does the same silently.
 */
package com.lanbetro.tv.Carcam.framework.net.tcp;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;

import org.videolan.libvlc.VLCApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The camera's HTTP commands, in the cgi-bin/Config.cgi form, and a blocking sender. */
public class CameraCommand {
    private static final String TAG = "CameraCommand";
    /** Photo resolutions by level, in the order of the photo-resolution screen. */
    private static final String[] IMAGE_RESOLUTIONS = {"14MP", "12MP", "8MP", "5MP", "3MP", "2MP", "1_2MP", "VGA"};

    /** The camera's address: the DHCP gateway of the phone's Wi-Fi, or null without one. */
    public static String getCameraIp(Context context) {
        // A null context falls back to the application's context, which is what configUrl relies
        // on when it passes null.
        Context ctx = context != null ? context : VLCApplication.getAppContext();
        WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifiManager == null ? null : wifiManager.getDhcpInfo();
        if (dhcp == null || dhcp.gateway == 0) {
            return null;
        }
        int g = dhcp.gateway;
        // The gateway int holds the first octet in its low byte, so 0x0101A8C0 gives 192.168.1.1.
        return (g & 0xff) + "." + ((g >> 8) & 0xff) + "." + ((g >> 16) & 0xff) + "." + ((g >>> 24) & 0xff);
    }

    private static URL configUrl(String query) {
        String ip = getCameraIp(null);
        if (ip == null) {
            return null;
        }
        try {
            return new URL("http://" + ip + "/cgi-bin/Config.cgi?" + query);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public static URL commandCameraTimeSettingsUrl() {
        // Uses local time, with the fields split by $ and closed by a trailing $, in the form
        // yyyy$MM$dd$HH$mm$ss$. Locale.US keeps the digits ASCII.
        String time = new SimpleDateFormat("yyyy$MM$dd$HH$mm$ss", Locale.US).format(new Date());
        return configUrl("action=set&property=TimeSettings&value=" + time + "$");
    }

    public static URL commandCameraFormatSDUrl() {
        return configUrl("action=set&property=SD0&value=format");
    }

    public static URL commandCameraSnapshotUrl() {
        return configUrl("action=set&property=Video&value=capture");
    }

    public static URL commandQueryAV1Url() {
        return configUrl("action=get&property=Camera.Preview.RTSP.av");
    }

    public static URL commandGetMenuSettingsValuesUrl() {
        return configUrl("action=get&property=Camera.Menu.*");
    }

    /** The photo resolution of the given level (0 14M ... 7 VGA); context is unused. */
    public static URL commandSetimageresolutionUrl(int level, Context context) {
        // Levels outside 0..7 give null; level 2, for example, sends value=8MP.
        if (level < 0 || level >= IMAGE_RESOLUTIONS.length) {
            return null;
        }
        return configUrl("action=set&property=Imageres&value=" + IMAGE_RESOLUTIONS[level]);
    }

    /** A blocking GET: the reply's body, or null when the camera did not answer. */
    public static String sendRequest(URL url) {
        // Any failure ends in the catch and gives null, including a null URL, which throws on
        // openConnection.
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The connect and each read wait at most 10 seconds. As a blocking network call this
            // belongs off the main thread, where SendRequest runs it.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try {
                // Any status other than 200 counts as no answer.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                in.close();
                // The whole body is buffered in memory and decoded as UTF-8.
                return body.toString("UTF-8");
            } finally {
                // disconnect runs on every path once the connection is open, including the early
                // null for a non-200 status.
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "sendRequest " + url + ": " + e);
            return null;
        }
    }

    /** Sends a command; the user is told when the camera did not answer. */
    public static class SendRequest extends AsyncTask<URL, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(URL... params) {
            // Only the first URL given is sent.
            return sendRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // This runs on the main thread, so the toast can be shown here. Any reply body,
            // whatever it says, counts as success.
            if (result == null) {
                ToastUtil.getShortToast(VLCApplication.getAppContext(), R.string.set_fail);
            }
        }
    }

    /** Sends a command without telling the user anything. */
    public static class SendRequestNoNotice extends SendRequest {

        /**
         * Left empty so that a failed send is silent.
         */
        @Override
        protected void onPostExecute(String result) {
        }
    }
}
