package com.lanbetro.tv.Carcam.common.utils;

import java.io.File;

public class FileUtils {

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean renameToNewFile(String from, String to) {
        return new File(from).renameTo(new File(to));
    }
}
