package com.lanbetro.tv.Carcam.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {

    /** The camera's "yyyy-MM-dd HH:mm:ss" as the stamp "yyyyMMddHHmmss" that names local files. */
    public static String toChineseNewMonth(String time) {
        return time == null ? "" : time.replaceAll("\\D", "");
    }

    /** The same stamp, as the synced camera photos are named. */
    public static String toChineseNewMonth2(String time) {
        return toChineseNewMonth(time);
    }

    /** A "yyyyMMddHHmmss" stamp in the given pattern, or the text as it is when it is none. */
    public static String toNewDateEx(String stamp, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).format(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(stamp));
        } catch (ParseException e) {
            return stamp;
        }
    }
}
