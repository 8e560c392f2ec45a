/*
 * Turns a flat item list, where separator items mark the start of each day, into one list row per
 * day. Each row shows the separator's date and a cell for every item up to the next separator.
 * Subclasses supply the selection set, the picture path and what a tap does. The caller must set
 * items, the day count and dayMap so they agree, since getCount trusts daySum and getView reads
 * dayMap for each position and the next.
 */
package com.lanbetro.tv.Carcam.ui.tab.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.AlbumDeleteEvent;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * The media tab's lists: one row a day, its date and then its items. dayMap gives the index of
 * each day's separator in the list. In multi-select a tap adds the item to the selection or takes
 * it out, and tells the tab.
 */
public abstract class DayRowsAdapter extends BaseAdapter {
    protected final Context context;
    private int daySum;
    /**
     * Maps a day's row position to its separator's index in items. For example, items [sep, a, b,
     * sep, c] with {0:0, 1:3} give row 0 the cells a and b, and row 1 the cell c.
     */
    private Map<Integer, Integer> dayMap;
    private List<MachineBitmap> items;
    private boolean multiSelect;

    protected DayRowsAdapter(Context context) {
        this.context = context;
    }

    public void setDaySum(int daySum) {
        this.daySum = daySum;
    }

    public void setDayMap(Map<Integer, Integer> dayMap) {
        this.dayMap = dayMap;
    }

    protected void setItems(List<MachineBitmap> items) {
        this.items = items;
    }

    public void setMulti_Select(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /** The selection the tab deletes from. */
    protected abstract Set<MachineBitmap> selection();

    /** The picture of an item: a photo itself, or a video's thumbnail. */
    protected abstract String picture(MachineBitmap item);

    /** A tap outside multi-select. */
    protected abstract void open(MachineBitmap item);

    @Override
    public int getCount() {
        // No items means no rows, whatever daySum says.
        return items == null ? 0 : daySum;
    }

    @Override
    public Object getItem(int position) {
        // Returns the day's separator item, not one of its media items.
        return items.get(dayMap.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row on each call keeps cells from piling up on a recycled row, since cells are
        // added rather than replaced.
        View row = View.inflate(context, R.layout.item_day_row, null);
        int from = dayMap.get(position);
        Integer next = dayMap.get(position + 1);
        // The last day has no next entry, so its span runs to the end of items.
        int to = next == null ? items.size() : next;
        ((TextView) row.findViewById(R.id.day_label)).setText(items.get(from).getDataSepaterDate());
        LinearLayout dayItems = (LinearLayout) row.findViewById(R.id.day_items);
        for (int i = from + 1; i < to; i++) {
            final MachineBitmap item = items.get(i);
            // Separators inside the span are skipped, so they never get a cell.
            if (item.isIfDataSepater()) {
                continue;
            }
            final View cell = View.inflate(context, R.layout.item_media, null);
            ((TextView) cell.findViewById(R.id.media_name)).setText(item.getFileName());
            ImageLoader.getInstance().displayImage("file://" + picture(item), (ImageView) cell.findViewById(R.id.media_thumb));
            cell.findViewById(R.id.media_check).setVisibility(multiSelect && selection().contains(item) ? View.VISIBLE : View.GONE);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!multiSelect) {
                        open(item);
                        return;
                    }
                    // Toggles membership: remove fails only when the item was not selected, and
                    // then the item is added.
                    if (!selection().remove(item)) {
                        selection().add(item);
                    }
                    cell.findViewById(R.id.media_check).setVisibility(selection().contains(item) ? View.VISIBLE : View.GONE);
                    // Posts the event so that any subscriber can update the selected count.
                    EventBus.getDefault().post(new AlbumDeleteEvent("updateSelectSum"));
                }
            });
            dayItems.addView(cell);
        }
        return row;
    }
}
