package com.lanbetro.tv.Carcam.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetUtil {

    /** True while the phone has a connected network. */
    public static boolean hasNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True while the phone has a network to reach the vendor's service. */
    public static boolean hasNetEx(Context context) {
        return hasNet(context);
    }

    /** The Wi-Fi's connection, or null while the phone is on no Wi-Fi network. */
    public static WifiInfo checkWifiSsd(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info == null || info.getSSID() == null || info.getSSID().equals(WifiManager.UNKNOWN_SSID)) {
            return null;
        }
        return info;
    }

    public static boolean checkWifiIsConnect(Context context) {
        return checkWifiSsd(context) != null;
    }

    /** The Wi-Fi's name as Android gives it (it may be quoted), or "" on no Wi-Fi. */
    public static String getSSID(Context context) {
        WifiInfo info = checkWifiSsd(context);
        return info == null ? "" : info.getSSID();
    }
}
