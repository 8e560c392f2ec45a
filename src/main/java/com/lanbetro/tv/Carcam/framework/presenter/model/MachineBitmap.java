package com.lanbetro.tv.Carcam.framework.presenter.model;

/**
 * One photo or video of the local album, or a day's separator (ifDataSepater, with its date).
 * Items order by their time stamp: the date they were stored with, else the one in their name.
 */
public class MachineBitmap implements Comparable<MachineBitmap> {
    private String filePath;
    private String fileName;
    private String relatedPath;
    private String date;
    private int videoType;
    private boolean ifMp4;
    private boolean ifDataSepater;
    private String dataSepaterDate;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** A video's thumbnail. */
    public String getRelatedPath() {
        return relatedPath;
    }

    public void setRelatedPath(String relatedPath) {
        this.relatedPath = relatedPath;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /** 5: merged on the phone. */
    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public boolean isIfMp4() {
        return ifMp4;
    }

    public void setIfMp4(boolean ifMp4) {
        this.ifMp4 = ifMp4;
    }

    public boolean isIfDataSepater() {
        return ifDataSepater;
    }

    public void setIfDataSepater(boolean ifDataSepater) {
        this.ifDataSepater = ifDataSepater;
    }

    public String getDataSepaterDate() {
        return dataSepaterDate;
    }

    public void setDataSepaterDate(String dataSepaterDate) {
        this.dataSepaterDate = dataSepaterDate;
    }

    private String stamp() {
        if (date != null) {
            return date;
        }
        String digits = filePath == null ? "" : filePath.substring(filePath.lastIndexOf('/') + 1).replaceAll("\\D", "");
        return digits.length() >= 14 ? digits.substring(0, 14) : digits;
    }

    @Override
    public int compareTo(MachineBitmap other) {
        return stamp().compareTo(other.stamp());
    }
}
