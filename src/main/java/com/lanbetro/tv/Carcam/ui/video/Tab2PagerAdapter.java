package com.lanbetro.tv.Carcam.ui.video;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** The album's pages: the front camera's and, when there is one, the rear camera's. */
public class Tab2PagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public Tab2PagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
