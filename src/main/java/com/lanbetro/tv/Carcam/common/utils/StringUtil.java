package com.lanbetro.tv.Carcam.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** WifiInfo.getSSID() quotes a UTF-8 name: shows it without the quotes. */
    public static String formatSSID(String ssid) {
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** The camera's firmware "0015" as "0.0.1.5". */
    public static String getVersion(String hv) {
        return hv == null ? "" : hv.replaceAll("(.)(?=.)", "$1.");
    }

    /** The yyyyMMddHHmmss stamp in a file's name, or null. */
    private static String stamp(String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{14}").matcher(name);
        return m.find() ? m.group() : null;
    }

    /** When a synced camera photo (G or B, then its stamp) was taken. */
    public static String getDateFromImagePath(String name) {
        return stamp(name);
    }

    /** When a screenshot was taken. */
    public static String getDateFromImagePathCapture(String name) {
        return stamp(name);
    }

    /** When a downloaded video was recorded. */
    public static String getDateFromMp4Path(String name) {
        return stamp(name);
    }

    /** When a merged video was made, or null when its name does not say. */
    public static String getDateFromMp4PathMerga(String name) {
        return stamp(name);
    }

    /** A video's name without folder and extension, as its thumbnail is named. */
    public static String getFileNameFromMp4FilePath(String path) {
        return getNameWithoutMP4(path.substring(path.lastIndexOf('/') + 1));
    }

    /** A file's name without its extension, as its downloaded thumbnail is named. */
    public static String getNameWithoutMP4(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** Applies the phone's language to the app's resources. */
    public static void SetLanguageLocale(Context context) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.locale = Locale.getDefault();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
