/*
 * Writes total space into row 0 and free space into row 1; the labels come from setData.
 */
package com.lanbetro.tv.Carcam.ui.setting.adapter;

import android.content.Context;

/** The SD card's total and free space. */
public class SumAdapter extends TextRowAdapter {

    public SumAdapter(Context context) {
        super(context);
    }

    public void setSum(String sum) {
        values[0] = sum;
    }

    public void setFree(String free) {
        values[1] = free;
    }
}
