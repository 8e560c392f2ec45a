package com.lanbetro.tv.Carcam.common.constants;

import android.os.Environment;

import com.lanbetro.tv.Carcam.common.bean.DeviceInfo;
import com.lanbetro.tv.Carcam.common.bean.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class Constant {

    /** The app's files on the phone's storage. */
    public static class SDPath {
        public static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/wifidvr";
        /** The camera's system.ini, downloaded from ini.htm?cmd=getiniconfig. */
        public static final String PATH_SYSTEM_INI = ROOT + "/system.ini";
        public static final String PATH_PROFILE_IMAGE = ROOT + "/profile.jpg";
        /** Thumbnails of downloaded videos: the folder, and the prefix of a thumbnail's path. */
        public static final String PATH_VIDEO_THUMBNAILS_FOLDER = ROOT + "/thumbnails";
        public static final String PATH_VIDEO_THUMBNAILS = PATH_VIDEO_THUMBNAILS_FOLDER + "/";
        /** The phone's screenshots of the live view. */
        public static final String IMAGE_CAPTURE_SD_FILE = ROOT + "/capture/";
        public static final String PATH_LOG = ROOT + "/log";
    }

    /** Where downloads from the camera go, one folder a category. */
    public static class z_constant {
        public static final String Image_New_sd_path = SDPath.ROOT + "/photo/";
        public static final String Mp4_New_Loop_path = SDPath.ROOT + "/video/loop/";
        public static final String Mp4_New_SecondaryCarmera_path = SDPath.ROOT + "/video/rear/";
        public static final String Mp4_New_Gesture_path = SDPath.ROOT + "/video/gesture/";
        public static final String Mp4_New_Exception_path = SDPath.ROOT + "/video/event/";
        public static final String Mp4_New_Monitor_path = SDPath.ROOT + "/video/parking/";
        /** Videos merged on the phone. */
        public static final String Mp4_Cut_path = SDPath.ROOT + "/video/merged/";
    }

    /** The state of the link to the camera. */
    public static class CarRecordContant {
        /** True while the phone is on the camera's Wi-Fi and the camera answers. */
        public static boolean bConnected = false;
        /** The address of the camera file that plays. */
        public static String strUrlPlay;
        /** The camera models of the vendor's hardware list. */
        public static List<DeviceInfo> mDeviceData;
        /** The camera videos being downloaded. */
        public static List<VideoInfo> mVideoInfo = new ArrayList<VideoInfo>();
        public static List<?> VideoTotalTime, VideoTimeRange, CuteList, CombineList;
        /** The models' icons and help files. */
        public static final String CONFIG_ICONPATH = SDPath.ROOT + "/config";
    }
}
