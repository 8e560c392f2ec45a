/*
 * Shows a dialog with two buttons: play replays the sound loaded into the given SoundPool under
 * soundID, and close dismisses the dialog. Both setters must be called before the first play tap.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.DialogFragment;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.custom.wifidvr.R;

/** Plays the sound recording's sample again on request. */
public class fragment_playvoice extends DialogFragment {
    private SoundPool soundPool;
    private int soundID;

    /**
     * The dialog only plays from this pool and never releases it.
     */
    public void setSoundPool(SoundPool soundPool) {
        this.soundPool = soundPool;
    }

    public void setSoundID(int soundID) {
        this.soundID = soundID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playvoice, container, false);
        view.findViewById(R.id.play_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full volume on both channels, priority 1, no loop, normal rate.
                soundPool.play(soundID, 1.0f, 1.0f, 1, 0, 1.0f);
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
