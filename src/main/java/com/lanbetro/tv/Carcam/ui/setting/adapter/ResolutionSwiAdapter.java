/*
 * Shows each record mode as a label of size, frame rate and bit rate, beside a switch image drawn
 * from the mode's switchOn flag. The list is held by reference, and setData only swaps it, so the
 * caller must call notifyDataSetChanged for the rows to change.
 */
package com.lanbetro.tv.Carcam.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.ui.setting.entity.SwitchResolution;

import java.util.List;

/** The camera's record modes, the one in use switched on. */
public class ResolutionSwiAdapter extends BaseAdapter {
    private final Context context;
    private List<SwitchResolution> data;

    public ResolutionSwiAdapter(Context context, List<SwitchResolution> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<SwitchResolution> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, since the label and the switch image are both set
        // again for every position.
        View row = convertView != null ? convertView : View.inflate(context, R.layout.item_switch_row, null);
        // Bit rate is in kbit/s and is divided as an integer, so 1920x1080 at 30 fps and 12500
        // kbit/s reads "1920x1080 30fps 12Mbps".
        SwitchResolution mode = data.get(position);
        ((TextView) row.findViewById(R.id.row_label)).setText(mode.width + "x" + mode.height + " " + mode.framerate
                + "fps " + mode.bitrate / 1000 + "Mbps");
        ImageView switchImage = (ImageView) row.findViewById(R.id.row_switch);
        switchImage.setImageResource(mode.switchOn ? R.drawable.switch_on : R.drawable.switch_off);
        // The list's item click selects the mode: the switch takes no click of its own.
        switchImage.setClickable(false);
        return row;
    }
}
