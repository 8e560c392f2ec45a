/*
 * A Robolectric test starts the activity the package manager lists as the launcher for
 * "com.custom.wifidvr". It checks that the activity shows two fragments, the first visible and the
 * second hidden, and that the media tab swaps them. It then destroys the activity and checks that
 * neither fragment stays registered on EventBus and that no service connection stays bound.
 */
package com.lanbetro.tv.Carcam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.custom.wifidvr.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.videolan.libvlc.VLCApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsWithDeviceTabAndSwitchesToMedia() throws Exception {
        // The launcher is resolved from the manifest at run time instead of naming a class, so the
        // test follows whichever activity is declared.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.custom.wifidvr");
        ActivityController<? extends Activity> launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Activity activity = launcher.get();
        assertTrue(VLCApplication.isAppCurrentTop());

        List<Fragment> tabs = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        // There are exactly two fragments, index 0 for devices and index 1 for media, and only one
        // is visible at a time.
        assertEquals(2, tabs.size());
        assertFalse(tabs.get(0).isHidden());
        assertTrue(tabs.get(1).isHidden());

        activity.findViewById(R.id.tab_media).performClick();
        assertTrue(tabs.get(0).isHidden());
        assertFalse(tabs.get(1).isHidden());

        // Closed, the tabs handle no more events and hold no binding to the camera link.
        launcher.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(tabs.get(0)));
        assertFalse(EventBus.getDefault().isRegistered(tabs.get(1)));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }
}
