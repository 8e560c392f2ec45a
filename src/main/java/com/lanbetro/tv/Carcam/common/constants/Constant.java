package com.lanbetro.tv.Carcam.common.constants;

public class Constant {

    /** The state of the link to the camera. */
    public static class CarRecordContant {
        /** True while the phone is on the camera's Wi-Fi and the camera answers. */
        public static boolean bConnected = false;
    }
}
