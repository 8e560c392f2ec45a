package com.lanbetro.tv.Carcam.common.bean;

/** One file of a camera directory listing. */
public class FileNode {
    /** The file's path on the camera, such as /SD/Normal/FILE20261217-010000A.MOV. */
    public String mName;
    /** When it was recorded: yyyy-MM-dd HH:mm:ss. */
    public String mTime;
    /** A recording's length in seconds. */
    public String mSec;
    /** A recording's resolution, such as 720. */
    public String mResolution;
}
