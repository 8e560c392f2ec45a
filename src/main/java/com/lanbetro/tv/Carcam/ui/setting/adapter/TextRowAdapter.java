/*
 * Pairs each label from setData with the value stored at the same index in values, which
 * subclasses fill through their own setters.
 */
package com.lanbetro.tv.Carcam.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.custom.wifidvr.R;

/** A list of labels, each with the value the screen hands it. */
public class TextRowAdapter extends BaseAdapter {
    private final Context context;
    private String[] labels = new String[0];
    /**
     * Eight slots indexed by row position. A null slot shows as an empty value, and writing a slot
     * does not refresh the list by itself.
     */
    protected final String[] values = new String[8];

    public TextRowAdapter(Context context) {
        this.context = context;
    }

    public void setData(String[] labels) {
        this.labels = labels;
        // Only a new label array triggers a redraw.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : View.inflate(context, R.layout.item_text_row, null);
        ((TextView) row.findViewById(R.id.row_label)).setText(labels[position]);
        ((TextView) row.findViewById(R.id.row_value)).setText(values[position] == null ? "" : values[position]);
        return row;
    }
}
