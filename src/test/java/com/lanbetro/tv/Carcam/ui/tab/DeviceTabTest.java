package com.lanbetro.tv.Carcam.ui.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.Host;
import com.lanbetro.tv.Carcam.Screens;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.ui.MainActivity;
import com.lanbetro.tv.Carcam.ui.guide.Connect_Guid_Activity;
import com.lanbetro.tv.Carcam.ui.video.IjkVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest {
    /**
     * Rebuilt for each test by setUp; every lookup in text reads from it.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Screens.launch();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * Returns the current text of a TextView found by id; an id naming another kind of view throws
     * ClassCastException.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheConnectedCameraThenOfflineWithTheWifiOffer() throws Exception {
        assertEquals(StandInCamera.SSID, text(R.id.device_ssid));
        assertEquals(activity.getString(R.string.online), text(R.id.isonline));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.model_Image).getVisibility());
        // On connecting, the tab set the camera's clock and kept its configuration.
        Host.idleUntil(() -> Host.camera.time != null
                && StandInCamera.MODEL.equals(new com.lanbetro.tv.Carcam.common.utils.PreferencesUtil(activity).getString("model_ssid", null)));

        Host.camera.stop();
        Host.idleUntil(() -> !Constant.CarRecordContant.bConnected && text(R.id.isonline).equals(activity.getString(R.string.offline)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.help_parent).getVisibility());
        // While offline, tapping the status opens a dialog, and its btn_2 must start the system
        // Wi-Fi settings screen.
        activity.findViewById(R.id.isonline).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void downloadsTheCatalogueAndOpensTheChosenModelsGuide() throws Exception {
        // The files are named from the model key, so mc6 gives mc6.png and mc6_en.html under
        // CONFIG_ICONPATH.
        String files = Constant.CarRecordContant.CONFIG_ICONPATH + "/mc6";
        Host.idleUntil(() -> new File(files + ".png").exists() && new File(files + "_en.html").exists());
        // The camera is stopped so the tab goes offline, where the first test shows the help entry
        // is visible.
        Host.camera.stop();
        Host.idleUntil(() -> !Constant.CarRecordContant.bConnected);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager_device);
        // Page index 2 must come back as the guide intent's currentIndex extra, and the guide
        // built from it must load the page ending in mc6_en.html.
        pager.setCurrentItem(2);
        activity.findViewById(R.id.help_parent).performClick();
        Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, guide.getIntExtra("currentIndex", -1));
        // Robolectric only records started intents, so the guide is built by hand from the
        // recorded one.
        Connect_Guid_Activity guideActivity = Robolectric.buildActivity(Connect_Guid_Activity.class, guide).setup().get();
        WebView web = (WebView) guideActivity.findViewById(R.id.guide_web);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("mc6_en.html"));
    }

    @Test
    public void opensTheLiveViewOnTheCamerasStream() throws Exception {
        // While online, the same status tap opens the live view rather than the dialog; the stream
        // address joins Host.CAMERA_ADDRESS with the fixed liveRTSP/av4 path.
        activity.findViewById(R.id.isonline).performClick();
        Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(IjkVideoActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("rtsp://" + Host.CAMERA_ADDRESS + "/liveRTSP/av4", live.getStringExtra("videourl"));
    }
}
