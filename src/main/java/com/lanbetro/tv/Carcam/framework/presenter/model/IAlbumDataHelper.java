package com.lanbetro.tv.Carcam.framework.presenter.model;

import java.util.List;

/** The local album's photos, and the record of the camera photos already downloaded. */
public interface IAlbumDataHelper {
    boolean ImageExistOnDatabase(String path);

    void insertOneImage(String path, String date);

    void recordImageDownloaded(String fileName);

    List<MachineBitmap> extractImageDataFromDatabase();
}
