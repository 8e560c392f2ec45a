/*
 * Feeds the phone's photos into the day rows, using each file as its own picture and keeping
 * selections in VLCApplication's shared image set.
 */
package com.lanbetro.tv.Carcam.ui.tab.adapter;

import android.content.Context;

import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;

import org.videolan.libvlc.VLCApplication;

import java.util.List;
import java.util.Set;

/** The phone's photos, by day. */
public class ListViewLocalImagesAdapter extends DayRowsAdapter {

    public ListViewLocalImagesAdapter(Context context) {
        super(context);
    }

    public void setImageList(List<MachineBitmap> images) {
        setItems(images);
    }

    @Override
    protected Set<MachineBitmap> selection() {
        return VLCApplication.localImageObjSelectedSet;
    }

    @Override
    protected String picture(MachineBitmap item) {
        return item.getFilePath();
    }

    /**
     * Empty, so outside multi-select a photo tap does nothing.
     */
    @Override
    protected void open(MachineBitmap item) {
    }
}
