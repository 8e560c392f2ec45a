package com.lanbetro.tv.Carcam.common.utils;

import com.lanbetro.tv.Carcam.common.constants.Constant;

import java.io.File;

public class FileUtils {

    /** A size in bytes as B, KB, MB or GB. */
    public static String FormetFileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new java.text.DecimalFormat("#.##").format(value) + units[unit];
    }

    private static int count(String suffix, String... folders) {
        int n = 0;
        for (String folder : folders) {
            String[] names = new File(folder).list();
            for (int i = 0; names != null && i < names.length; i++) {
                n += names[i].endsWith(suffix) ? 1 : 0;
            }
        }
        return n;
    }

    /** True when the photos on the phone are not the lastCount of the last scan. */
    public static boolean checkChangeImg(int lastCount) {
        return count(".JPG", Constant.z_constant.Image_New_sd_path, Constant.SDPath.IMAGE_CAPTURE_SD_FILE) != lastCount;
    }

    /** True when the videos on the phone are not the lastCount of the last scan. */
    public static boolean checkChangeVideo(int lastCount) {
        return count(".MOV", Constant.z_constant.Mp4_New_Loop_path, Constant.z_constant.Mp4_New_SecondaryCarmera_path,
                Constant.z_constant.Mp4_New_Gesture_path, Constant.z_constant.Mp4_New_Exception_path,
                Constant.z_constant.Mp4_New_Monitor_path, Constant.z_constant.Mp4_Cut_path) != lastCount;
    }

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

    public static boolean makeDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean renameToNewFile(String from, String to) {
        return new File(from).renameTo(new File(to));
    }
}
