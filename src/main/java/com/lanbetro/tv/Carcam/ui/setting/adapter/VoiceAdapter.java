/*
 * Maps each row to a preference key and a listener, draws the switch from the stored value, and
 * hands the click to that listener. Parking and voice photo are recognised by their label text.
 * Every other row is matched by its position to one of the four fixed keys, so those four rows
 * must come first and in that order.
 */
package com.lanbetro.tv.Carcam.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;

/**
 * The camera's voice prompts, one row each with its switch ("0" on). The rows are voick_tip's
 * four (GPS, collision photo, gesture photo, phone photo), then parking and voice photo when the
 * camera has them.
 */
public class VoiceAdapter extends BaseAdapter {
    private final Context context;
    private final String[] rows;
    /**
     * Any of these listeners may stay null, and then its switch takes no click.
     */
    private View.OnClickListener gps, a_snapshot, g_snapshot, m_snapshot, parking, tkphotos;

    public VoiceAdapter(Context context, String[] rows) {
        this.context = context;
        this.rows = rows;
    }

    public void setVoice_gps_listener(View.OnClickListener listener) {
        gps = listener;
    }

    public void setVoice_a_snapshot_listener(View.OnClickListener listener) {
        a_snapshot = listener;
    }

    public void setVoice_g_snapshot_listener(View.OnClickListener listener) {
        g_snapshot = listener;
    }

    public void setVoice_m_snapshot_listener(View.OnClickListener listener) {
        m_snapshot = listener;
    }

    public void setVoice_parking_Listener(View.OnClickListener listener) {
        parking = listener;
    }

    public void setVoice_voice_tkphotos_Listener(View.OnClickListener listener) {
        tkphotos = listener;
    }

    @Override
    public int getCount() {
        return rows.length;
    }

    @Override
    public Object getItem(int position) {
        return rows[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String key;
        View.OnClickListener listener;
        // Label matching lets the two optional rows sit at any position after the first four. For
        // example, rows of GPS, collision, gesture, phone and parking put parking at position 4.
        if (rows[position].equals(context.getString(R.string.parking))) {
            key = "voice_parking";
            listener = parking;
        } else if (rows[position].equals(context.getString(R.string.voicetkphoto))) {
            key = "voice_voicewakeup_snapshot";
            listener = tkphotos;
        } else {
            key = new String[]{"voice_gps", "voice_a_snapshot", "voice_g_snapshot", "voice_m_snapshot"}[position];
            listener = new View.OnClickListener[]{gps, a_snapshot, g_snapshot, m_snapshot}[position];
        }
        // A new row is inflated on each call, so convertView is not reused.
        View row = View.inflate(context, R.layout.item_switch_row, null);
        ((TextView) row.findViewById(R.id.row_label)).setText(rows[position]);
        ImageView switchImage = (ImageView) row.findViewById(R.id.row_switch);
        // Here "0" means on, and a missing key defaults to "0", so a prompt that was never stored
        // shows as switched on.
        boolean on = "0".equals(new PreferencesUtil(context).getString(key, "0"));
        switchImage.setImageResource(on ? R.drawable.switch_on : R.drawable.switch_off);
        switchImage.setOnClickListener(listener);
        return row;
    }
}
