package com.lanbetro.tv.Carcam.common;

import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;

import java.util.List;

/** An event of the local album: its tag says what happened, with the new photo list if any. */
public class AlbumDeleteEvent {
    private final String TAG;
    private List<MachineBitmap> imageList;

    public AlbumDeleteEvent(String tag) {
        TAG = tag;
    }

    public String getTAG() {
        return TAG;
    }

    public List<MachineBitmap> getImageList() {
        return imageList;
    }

    public void setImageList(List<MachineBitmap> imageList) {
        this.imageList = imageList;
    }
}
