package com.lanbetro.tv.Carcam.common.utils;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Days of the local album, read from the yyyyMMdd stamp in a file's name. */
public class AlbumUtils {
    private static final Pattern DAY = Pattern.compile("(\\d{4})(\\d{2})(\\d{2})\\d{6}");

    private static Matcher day(String path) {
        if (path == null) {
            return null;
        }
        Matcher m = DAY.matcher(path.substring(path.lastIndexOf('/') + 1));
        return m.find() ? m : null;
    }

    /** 1 when now lies on a later day than before (the time of day aside), 0 on the same day or without a date, -1 earlier. */
    public static int compareAlermDateOnlyDay(String beforePath, String nowPath) {
        Matcher before = day(beforePath);
        Matcher now = day(nowPath);
        if (before == null || now == null) {
            return 0;
        }
        return Integer.signum(now.group().substring(0, 8).compareTo(before.group().substring(0, 8)));
    }

    /** The file's day as MM-dd, or null when its name has no date. */
    public static String turnPathToMonthDayOnly(Context context, String path) {
        Matcher m = day(path);
        return m == null ? null : m.group(2) + "-" + m.group(3);
    }
}
