package com.lanbetro.tv.Carcam.ui.setting.entity;

/** One record mode of the camera's list. */
public class SwitchResolution {
    public int id;
    public int width;
    public int height;
    public int framerate;
    /** kbit/s. */
    public int bitrate;
    public boolean switchOn;
}
