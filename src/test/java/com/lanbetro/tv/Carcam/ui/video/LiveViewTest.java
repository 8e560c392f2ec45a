package com.lanbetro.tv.Carcam.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.Host;
import com.lanbetro.tv.Carcam.Screens;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.ui.MainActivity;
import com.lanbetro.tv.Carcam.ui.activity_connect_auth_identycode;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    /**
     * Kept so a test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<IjkVideoActivity> liveScreen;
    private IjkVideoActivity live;

    @Before
    public void setUp() throws Exception {
        MainActivity main = Screens.launch();
        // Opened as a user would: tap the online status, take the recorded intent and build the
        // activity from it.
        main.findViewById(R.id.isonline).performClick();
        Host.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        liveScreen = Robolectric.buildActivity(IjkVideoActivity.class, intent).setup();
        live = liveScreen.get();
        Host.runStartedServices();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void playsTheStreamAndShowsTheResolution() throws Exception {
        IjkVideoView video = (IjkVideoView) live.findViewById(R.id.video_view);
        Host.idleUntil(() -> video.isPlaying());
        assertEquals("rtsp://" + Host.CAMERA_ADDRESS + "/liveRTSP/av4", video.getVideoURI().toString());
        // The stand-in records at its resolution code 1.
        Host.idleUntil(() -> "1296P".equals(((TextView) live.findViewById(R.id.tv_resolution)).getText().toString()));
        // Closed, the live view handles no more of the camera's events.
        liveScreen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(live));
    }

    @Test
    public void muteSnapshotAndCameraSwitchReachTheCamera() throws Exception {
        // Mute is tapped only once settingValue is in preferences, so the tap acts on loaded
        // settings.
        Host.idleUntil(() -> new PreferencesUtil(live).getString("settingValue", null) != null);
        live.findViewById(R.id.no_voiceRl).performClick();
        Host.idleUntil(() -> "1".equals(Host.camera.config[6]));

        // The count is taken before the snapshot, so exactly one new file on the card is expected.
        int photos = Host.camera.files("Photo").length;
        live.findViewById(R.id.snapShot).performClick();
        Host.idleUntil(() -> Host.camera.files("Photo").length == photos + 1);

        live.findViewById(R.id.qiehuanBtn).performClick();
        Host.idleUntil(() -> "rear".equals(Host.camera.camid));
        live.findViewById(R.id.qiehuanBtn).performClick();
        Host.idleUntil(() -> "front".equals(Host.camera.camid));
    }

    @Test
    public void fullScreenTogglesAndComesBack() throws Exception {
        // Android starts the screen in the manifest's orientation; Robolectric leaves that to the host.
        live.setRequestedOrientation(live.getPackageManager().getActivityInfo(live.getComponentName(), 0).screenOrientation);
        // The rescan button is the full-screen toggle here: it asks for landscape and shows
        // full_screenRl.
        live.findViewById(R.id.rescan).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        assertEquals(android.view.View.VISIBLE, live.findViewById(R.id.full_screenRl).getVisibility());
        // The full-screen button's word goes with its image.
        assertEquals(android.view.View.GONE, live.findViewById(R.id.fullscr_word).getVisibility());
        // backLy leaves full screen, back to portrait with the overlay gone.
        live.findViewById(R.id.backLy).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
        assertEquals(android.view.View.GONE, live.findViewById(R.id.full_screenRl).getVisibility());
    }

    @Test
    public void aCameraThatWantsItsIdentityCodeOpensTheCodeScreenFirst() throws Exception {
        // The flag is stored in the application's preferences before the activity exists, so the
        // activity reads it as it starts up.
        new PreferencesUtil(RuntimeEnvironment.getApplication()).setBoolean("Identi_Code_Need", true);
        // Built with no intent at all: the gate finishes the activity and starts the code screen
        // instead.
        IjkVideoActivity gated = Robolectric.buildActivity(IjkVideoActivity.class).setup().get();
        assertTrue(gated.isFinishing());
        Intent next = shadowOf(gated).getNextStartedActivity();
        assertEquals(activity_connect_auth_identycode.class.getName(), next.getComponent().getClassName());
    }
}
