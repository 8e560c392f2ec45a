package com.lanbetro.tv.Carcam.ui.tab.adapter;

/** The list of shared trips; its share and delete dialog reports back through DeleteYoujiCallBack. */
public class LvGspAdapter {

    /** Told when a shared trip is deleted. */
    public interface DeleteYoujiCallBack {
        void deleteYouji(String dataRaw, int position);
    }
}
