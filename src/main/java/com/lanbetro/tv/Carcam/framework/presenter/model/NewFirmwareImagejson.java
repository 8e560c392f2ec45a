package com.lanbetro.tv.Carcam.framework.presenter.model;

/** A camera photo to sync: its local file name and its address on the camera. */
public class NewFirmwareImagejson implements Comparable<NewFirmwareImagejson> {
    private String fileName;
    private String jpgfolder;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getJpgfolder() {
        return jpgfolder;
    }

    public void setJpgfolder(String jpgfolder) {
        this.jpgfolder = jpgfolder;
    }

    /** By name, which starts with the photo's time after its one-letter camera mark. */
    @Override
    public int compareTo(NewFirmwareImagejson other) {
        return fileName.substring(1).compareTo(other.fileName.substring(1));
    }
}
