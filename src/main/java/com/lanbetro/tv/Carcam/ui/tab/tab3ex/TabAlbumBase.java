package com.lanbetro.tv.Carcam.ui.tab.tab3ex;

import android.support.v4.app.Fragment;

/** A tab of the launcher that tells its host when it is the one shown. */
public abstract class TabAlbumBase extends Fragment {

    public interface BackHandlerInterface {
        void setSelectedFragment(TabAlbumBase selectedFragment);
    }
}
