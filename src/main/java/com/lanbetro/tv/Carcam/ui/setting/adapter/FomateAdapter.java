package com.lanbetro.tv.Carcam.ui.setting.adapter;

import android.content.Context;

/** The SD card's format row. */
public class FomateAdapter extends TextRowAdapter {

    public FomateAdapter(Context context) {
        super(context);
    }
}
