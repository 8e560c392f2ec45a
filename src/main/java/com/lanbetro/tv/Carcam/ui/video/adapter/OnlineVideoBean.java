/*
 * Serializable record for one remote file: cover and mp4 URLs, filename, a tag, resolution, type,
 * and the local folder it should be saved into. The grid adapter reads the cover and filename. The
 * download dialog reads the URLs, type, filename and target folder.
 */
package com.lanbetro.tv.Carcam.ui.video.adapter;

import java.io.Serializable;

public class OnlineVideoBean implements Serializable {
    private String cover_url;
    private int tag;
    private String mp4_url;
    private String filename;

    /**
     * Public, so it can be read or written directly as well as through its accessors.
     */
    public  String resolution;  //视频分辨率

    /**
     * The download dialog compares this with "image" to skip the cover download; a null value
     * throws there.
     */
    private String videoType;   //视频类型

    /**
     * Used by the download dialog as the folder the mp4 is written into.
     */
    private String setTargetFileDirectorPath; //目标文件夹

    public void setFilename(String filename) {
        this.filename = filename;

    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getSetTargetFileDirectorPath() {
        return setTargetFileDirectorPath;
    }

    public void setSetTargetFileDirectorPath(String setTargetFileDirectorPath) {
        this.setTargetFileDirectorPath = setTargetFileDirectorPath;
    }





    public String getFilename() {
        return filename;
    }




    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setMp4_url(String mp4_url) {
        this.mp4_url = mp4_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getMp4_url() {
        return mp4_url;
    }


}
