package com.lanbetro.tv.Carcam.common.constants;

import android.os.Environment;

public class Constant {

    /** The app's files on the phone's storage. */
    public static class SDPath {
        public static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/wifidvr";
        /** The camera's system.ini, downloaded from ini.htm?cmd=getiniconfig. */
        public static final String PATH_SYSTEM_INI = ROOT + "/system.ini";
        public static final String PATH_PROFILE_IMAGE = ROOT + "/profile.jpg";
    }

    /** The state of the link to the camera. */
    public static class CarRecordContant {
        /** True while the phone is on the camera's Wi-Fi and the camera answers. */
        public static boolean bConnected = false;
    }
}
