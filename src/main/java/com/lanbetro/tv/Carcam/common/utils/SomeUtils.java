package com.lanbetro.tv.Carcam.common.utils;

import java.io.File;

public class SomeUtils {

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
