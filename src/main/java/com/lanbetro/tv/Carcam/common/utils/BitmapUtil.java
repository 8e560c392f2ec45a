package com.lanbetro.tv.Carcam.common.utils;

import android.os.Environment;

public class BitmapUtil {

    /** The root of the phone's shared storage. */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
