/*
 * Feeds the phone's videos into the day rows, drawing each one from its related path and keeping
 * selections in VLCApplication's video set.
 */
package com.lanbetro.tv.Carcam.ui.tab.adapter;

import android.content.Context;
import android.content.Intent;

import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.ui.video.PlayLocalFileActivity;

import org.videolan.libvlc.VLCApplication;

import java.util.List;
import java.util.Set;

/** The phone's videos, by day; a tap plays one. */
public class ListViewLocalVideoAdapter extends DayRowsAdapter {

    public ListViewLocalVideoAdapter(Context context) {
        super(context);
    }

    public void setVideoList(List<MachineBitmap> videos) {
        setItems(videos);
    }

    @Override
    protected Set<MachineBitmap> selection() {
        return VLCApplication.localVideoObjSelectedSet;
    }

    @Override
    protected String picture(MachineBitmap item) {
        return item.getRelatedPath();
    }

    @Override
    protected void open(MachineBitmap item) {
        // The player gets the video's own file path under "filePath"; the related path is used
        // only for the picture.
        context.startActivity(new Intent(context, PlayLocalFileActivity.class).putExtra("filePath", item.getFilePath()));
    }
}
