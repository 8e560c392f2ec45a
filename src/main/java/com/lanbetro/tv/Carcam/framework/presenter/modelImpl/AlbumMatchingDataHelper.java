/*
 * Keeps the local album's index in the SQLite database album.db. Six media tables share one
 * layout: a file path as primary key, a thumbnail path and a date. A seventh table holds the names
 * of camera photos already downloaded. Writers replace any row with the same path, and readers
 * build MachineBitmap items and drop rows whose file has gone from storage. The row helpers are
 * synchronized on this instance, so calls from several threads run one at a time.
 */
package com.lanbetro.tv.Carcam.framework.presenter.modelImpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.presenter.model.IAlbumDataHelper;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The local album's database: a table of photos, one of videos per category (gesture, event
 * "eTable", loop "cTable", parking "mTable", rear camera "smTable"), and the names of the camera
 * photos already downloaded.
 */
public class AlbumMatchingDataHelper extends SQLiteOpenHelper implements IAlbumDataHelper {
    private static final String IMAGES = "iTable";
    private static final String GESTURES = "gTable";
    private static final String DOWNLOADED = "dTable";
    /**
     * Every table in this list gets the path, thumb and date layout in onCreate, and
     * deleteImageBean clears a path from all of them.
     */
    private static final String[] MEDIA_TABLES = {IMAGES, GESTURES, "eTable", "cTable", "mTable", "smTable"};

    public AlbumMatchingDataHelper(Context context) {
        super(context.getApplicationContext(), "album.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : MEDIA_TABLES) {
            // path is the primary key, so each file has at most one row per table.
            db.execSQL("CREATE TABLE " + table + " (path TEXT PRIMARY KEY, thumb TEXT, date TEXT)");
        }
        // The download record holds only file names, with no path or date.
        db.execSQL("CREATE TABLE " + DOWNLOADED + " (name TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private synchronized boolean exists(String table, String column, String value) {
        Cursor cursor = getReadableDatabase().query(table, new String[]{column}, column + " = ?", new String[]{value},
                null, null, null);
        try {
            // Returns true when at least one row matches; the cursor is closed on every path.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private synchronized void insert(String table, String path, String thumb, String date) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("thumb", thumb);
        values.put("date", date);
        // CONFLICT_REPLACE overwrites the row of a path inserted again, so the newest thumb and
        // date win.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The table's items whose files are still there; rows of files gone are dropped. */
    private synchronized List<MachineBitmap> extract(String table, boolean video) {
        List<MachineBitmap> items = new ArrayList<MachineBitmap>();
        Cursor cursor = getReadableDatabase().query(table, new String[]{"path", "thumb", "date"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // A file deleted outside the app loses its row here, so later reads no longer
                // return it.
                if (!new File(path).exists()) {
                    getWritableDatabase().delete(table, "path = ?", new String[]{path});
                    continue;
                }
                MachineBitmap item = new MachineBitmap();
                item.setFilePath(path);
                // Videos take their name from StringUtil's parsing of the path; photos take the
                // file's own name.
                item.setFileName(video ? StringUtil.getFileNameFromMp4FilePath(path) : new File(path).getName());
                item.setRelatedPath(cursor.getString(1));
                // MachineBitmap sorts by this stored date; with a null date it sorts by the digits
                // in the file name instead.
                item.setDate(cursor.getString(2));
                item.setIfMp4(video);
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    @Override
    public boolean ImageExistOnDatabase(String path) {
        return exists(IMAGES, "path", path);
    }

    @Override
    public void insertOneImage(String path, String date) {
        insert(IMAGES, path, null, date);
    }

    @Override
    public synchronized void recordImageDownloaded(String fileName) {
        ContentValues values = new ContentValues();
        values.put("name", fileName);
        // CONFLICT_IGNORE keeps the first record of a name, so recording it twice still leaves one
        // row.
        getWritableDatabase().insertWithOnConflict(DOWNLOADED, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public boolean ImageExistOnRecord(String fileName) {
        return exists(DOWNLOADED, "name", fileName);
    }

    @Override
    public List<MachineBitmap> extractImageDataFromDatabase() {
        return extract(IMAGES, false);
    }

    /** Forgets a photo or video, whichever table holds it. */
    public synchronized void deleteImageBean(String path) {
        for (String table : MEDIA_TABLES) {
            // The download record is not touched, so ImageExistOnRecord still reports a deleted
            // photo's name.
            getWritableDatabase().delete(table, "path = ?", new String[]{path});
        }
    }

    public boolean GestureVideosExistOnDatabase(String path) {
        return exists(GESTURES, "path", path);
    }

    public boolean ExceptionVideosExistOnDatabase(String path, String table) {
        // table goes into the SQL as written, so it must name one of the media tables; any other
        // name makes the query throw.
        return exists(table, "path", path);
    }

    public void insertOneGesture(String path, String thumb, String date) {
        insert(GESTURES, path, thumb, date);
    }

    public void insertOneException(String path, String thumb, String date) {
        insert("eTable", path, thumb, date);
    }

    public void insertOneCommon(String path, String thumb, String date) {
        insert("cTable", path, thumb, date);
    }

    public void insertOneMonitor(String path, String thumb, String date) {
        insert("mTable", path, thumb, date);
    }

    public void insertOneSecondaryCamera(String path, String thumb, String date) {
        insert("smTable", path, thumb, date);
    }

    public List<MachineBitmap> extractGestureDataFromDatabase() {
        // Items from the video tables are flagged as MP4 and carry their thumbnail path as
        // relatedPath.
        return extract(GESTURES, true);
    }

    public List<MachineBitmap> extractExceptionDataFromDatabase() {
        return extract("eTable", true);
    }

    public List<MachineBitmap> extractCommonDataFromDatabase() {
        return extract("cTable", true);
    }

    public List<MachineBitmap> extractMonitorDataFromDatabase() {
        return extract("mTable", true);
    }

    public List<MachineBitmap> extractSecondaryCameraDataFromDatabase() {
        return extract("smTable", true);
    }
}
