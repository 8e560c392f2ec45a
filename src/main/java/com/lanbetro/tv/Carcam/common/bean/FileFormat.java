package com.lanbetro.tv.Carcam.common.bean;

/** The file formats a camera directory listing is asked for. */
public class FileFormat {
    public enum Format {
        all, nmea
    }
}
