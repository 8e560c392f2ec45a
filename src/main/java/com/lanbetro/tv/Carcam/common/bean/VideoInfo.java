package com.lanbetro.tv.Carcam.common.bean;

/** A download of a camera video; isRunning while it goes on. */
public class VideoInfo {
    public boolean isRunning;
}
