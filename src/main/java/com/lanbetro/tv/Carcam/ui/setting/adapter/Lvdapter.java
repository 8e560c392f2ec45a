/*
 * Builds five rows from LABELS. Positions 0 to 3 are switch rows: each image shows the stored
 * state and each click goes to the listener set for that position. The last row is a seek bar for
 * volume. State is read from preferences on every getView, so the screen shows a change by storing
 * it and refreshing the list.
 */
package com.lanbetro.tv.Carcam.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;

import org.videolan.libvlc.VLCApplication;

/**
 * The settings screen's switches that go over TCP, and the player's hardware decoding: each row
 * a switch image with the listener the screen hands in; the last row the volume.
 */
public class Lvdapter extends BaseAdapter {
    /**
     * This order fixes the positions. The listeners array and the branches in getView both depend
     * on it, and the volume must stay last.
     */
    private static final int[] LABELS = {R.string.snapshot_associate_video, R.string.record_sound_control,
            R.string.connect_auth, R.string.hw_decode, R.string.volume};
    private final Context context;
    /**
     * Four slots, one per switch row; an unset slot leaves that switch without a click listener.
     */
    private final View.OnClickListener[] listeners = new View.OnClickListener[4];
    private SeekBar.OnSeekBarChangeListener volChangeListener;

    public Lvdapter(Context context) {
        this.context = context;
    }

    public void setSnapshot_associate_video_listener(View.OnClickListener listener) {
        listeners[0] = listener;
    }

    public void setAudiorecord_listener(View.OnClickListener listener) {
        listeners[1] = listener;
    }

    public void setConnectauthlistener(View.OnClickListener listener) {
        listeners[2] = listener;
    }

    public void sethwdecode_Listener(View.OnClickListener listener) {
        listeners[3] = listener;
    }

    public void setVol_change_Listener(SeekBar.OnSeekBarChangeListener listener) {
        volChangeListener = listener;
    }

    @Override
    public int getCount() {
        return LABELS.length;
    }

    @Override
    public Object getItem(int position) {
        return LABELS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PreferencesUtil prefs = new PreferencesUtil(context);
        // The last position is the volume row; every other position takes the switch layout.
        if (position == LABELS.length - 1) {
            View row = View.inflate(context, R.layout.item_seek_row, null);
            ((TextView) row.findViewById(R.id.row_label)).setText(LABELS[position]);
            SeekBar seek = (SeekBar) row.findViewById(R.id.row_seek);
            // Each non-digit character becomes 0 before parsing, so a stored "45" gives progress
            // 45 and "4x" gives 40.
            seek.setProgress(Integer.parseInt(prefs.getString("video_volum", "0").replaceAll("\\D", "0")));
            seek.setOnSeekBarChangeListener(volChangeListener);
            return row;
        }
        View row = View.inflate(context, R.layout.item_switch_row, null);
        ((TextView) row.findViewById(R.id.row_label)).setText(LABELS[position]);
        boolean on;
        if (position == 0) {
            // For the three camera switches only the string "1" counts as on, and a missing key
            // reads as off.
            on = "1".equals(prefs.getString("snapshot_associate_video", null));
        } else if (position == 1) {
            on = "1".equals(prefs.getString("audiorecord", null));
        } else if (position == 2) {
            on = "1".equals(prefs.getString("connectauth", null));
        } else {
            // Position 3 reflects the player's own hardware-decode flag rather than a stored
            // camera value.
            on = VLCApplication.hwdecode == 1;
        }
        ImageView switchImage = (ImageView) row.findViewById(R.id.row_switch);
        switchImage.setImageResource(on ? R.drawable.switch_on : R.drawable.switch_off);
        switchImage.setOnClickListener(listeners[position]);
        return row;
    }
}
