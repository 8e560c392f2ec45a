package com.lanbetro.tv.Carcam.ui.setting.adapter;

import android.content.Context;

/** The SD card's space by category: photos, alarm videos, normal videos. */
public class CategoryAdapter extends TextRowAdapter {

    public CategoryAdapter(Context context) {
        super(context);
    }

    public void setImage(String image) {
        values[0] = image;
    }

    public void setAlarm(String alarm) {
        values[1] = alarm;
    }

    public void setCommon(String common) {
        values[2] = common;
    }
}
