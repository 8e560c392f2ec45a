/*
 * The inflated view is cached in root, so binding and initData run only on the first onCreateView.
 * onDestroy drops any EventBus registration.
 */
package com.lanbetro.tv.Carcam.framework.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's fragments: inflaterView gives the view, the @BindView fields are filled, then
 * initData runs, once for each fragment.
 */
public abstract class KJFragment extends Fragment {
    private View root;

    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root outlives onDestroyView, so returning to the fragment reuses its views and state. A
        // cached view still attached to an old parent is detached first, because a view cannot
        // have two parents.
        if (root == null) {
            root = inflaterView(inflater, container, savedInstanceState);
            BaseActivity.bindViews(this, root);
            initData();
        } else if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        return root;
    }

    @Override
    public void onDestroy() {
        // The check skips fragments that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
