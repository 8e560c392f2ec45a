package com.lanbetro.tv.Carcam.framework.presenter.modelImpl;

import android.content.Context;

/** The album's notes; the album screens create it and keep nothing in it. */
public class NotesDataHelper {
    private final Context context;

    public NotesDataHelper(Context context) {
        this.context = context.getApplicationContext();
    }
}
