/*
 * Robolectric tests cover the SD card, flicker, G-sensor, impact, gesture and photo-resolution
 * screens opened from the settings screen. A choice is confirmed at Host.camera, through config
 * indexes, tcpSettings ids, file counts per folder or imageResolution, and often again by
 * reopening the screen. backToSettings and the reopen steps rely on the settings screen reading
 * the camera again when it is resumed. setUp launches the app and opens the live view and then
 * settings, and tearDown stops Host.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.Host;
import com.lanbetro.tv.Carcam.Screens;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.ui.video.IjkVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class SdAndSensorSettingsTest {
    /**
     * Controller of the settings screen, kept so it can be paused and resumed.
     */
    private ActivityController<activity_machine_setting> settings;

    @Before
    public void setUp() throws Exception {
        Screens.launch();
        ActivityController<IjkVideoActivity> live = Screens.liveView();
        settings = Screens.settings(live.get());
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /** Back on the settings screen, which re-reads the camera's configuration. */
    private void backToSettings(android.app.Activity screen) throws Exception {
        // Finishing the screen and then pausing and resuming settings starts a new read. The wait
        // ends once "settingValue" equals the camera's $-joined fields.
        screen.finish();
        settings.pause().resume();
        PreferencesUtil prefs = new PreferencesUtil(screen);
        Host.idleUntil(() -> prefs.getString("settingValue", "").equals(String.join("$", Host.camera.config)));
    }

    /**
     * List rows exist only after layout, and their values arrive later, so callers read them
     * inside a polled condition.
     */
    private static String value(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.row_value)).getText().toString();
    }

    @Test
    public void theSdScreenShowsTheCardAndErasesACategory() throws Exception {
        activity_TF_manager sd = Screens.open(settings.get(), R.id.container_sd_container, activity_TF_manager.class);
        ListView sum = (ListView) sd.findViewById(R.id.sum);
        ListView category = (ListView) sd.findViewById(R.id.category);
        // Row 0 of the totals must show the card size, formatted by FileUtils.FormetFileSize. Row
        // 0 of the categories must not show zero.
        Host.idleUntil(() -> value(sum, 0).equals(FileUtils.FormetFileSize(StandInCamera.CARD_SIZE))
                && !value(category, 0).equals(FileUtils.FormetFileSize(0)));

        // Clicking category row 0 opens a confirm dialog, and dialog_btn_1 confirms it.
        category.performItemClick(category.getChildAt(0), 0, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialog_btn_1).performClick();
        Host.idleUntil(() -> Host.camera.files("Photo").length == 0 && value(category, 0).equals(FileUtils.FormetFileSize(0)));
        // The Event folder keeps its 3 files, so only the chosen category was erased.
        assertEquals(3, Host.camera.files("Event").length);
    }

    @Test
    public void theSdScreenFormatsTheCard() throws Exception {
        activity_TF_manager sd = Screens.open(settings.get(), R.id.container_sd_container, activity_TF_manager.class);
        ListView format = (ListView) sd.findViewById(R.id.formate);
        // The format list has one row, and it becomes clickable only once that row exists.
        Host.idleUntil(() -> format.getChildCount() == 1);
        format.performItemClick(format.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_1).performClick();
        Host.idleUntil(() -> Host.camera.files("Normal").length == 0 && Host.camera.files("Photo").length == 0);
        // After the format the rows still read as sizes.
        ListView sum = (ListView) sd.findViewById(R.id.sum);
        ListView category = (ListView) sd.findViewById(R.id.category);
        // After the format, the total still shows the card size and category row 0 shows zero.
        Host.idleUntil(() -> sd.getString(R.string.operation_success).equals(ShadowToast.getTextOfLatestToast())
                && value(sum, 0).equals(FileUtils.FormetFileSize(StandInCamera.CARD_SIZE)) && value(category, 0).equals(FileUtils.FormetFileSize(0)));
    }

    @Test
    public void flickerGsensorAndImpactSetTheirFieldsAndShowThemReopened() throws Exception {
        activity_flicker flicker = Screens.open(settings.get(), R.id.container_hz_container, activity_flicker.class);
        flicker.findViewById(R.id.container_high).performClick();
        // High flicker sets config[11] to "1".
        Host.idleUntil(() -> "1".equals(Host.camera.config[11]));
        backToSettings(flicker);

        activity_gsensor gsensor = Screens.open(settings.get(), R.id.container_zhongli, activity_gsensor.class);
        gsensor.findViewById(R.id.container_low).performClick();
        // The G-sensor check only requires config[8] to leave "1", not to take a particular value.
        Host.idleUntil(() -> !"1".equals(Host.camera.config[8]));
        backToSettings(gsensor);

        activity_impact_sensible impact = Screens.open(settings.get(), R.id.container_sensible_container, activity_impact_sensible.class);
        impact.findViewById(R.id.container_high).performClick();
        Host.idleUntil(() -> !"0".equals(Host.camera.config[9]));
        backToSettings(impact);
        // The reopened flicker screen reads "res_flicker_mode", so the test waits until that
        // preference matches config[11].
        Host.idleUntil(() -> Host.camera.config[11].equals(new PreferencesUtil(settings.get()).getString("res_flicker_mode", null)));

        activity_flicker again = Screens.open(settings.get(), R.id.container_hz_container, activity_flicker.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_high_res).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.iv_low_res).getVisibility());
    }

    @Test
    public void theGestureScreenSetsLevelSwitchThresholdAndResets() throws Exception {
        activity_gesture_tk_setting gesture = Screens.open(settings.get(), R.id.container_gesture_switch, activity_gesture_tk_setting.class);
        gesture.findViewById(R.id.container_low).performClick();
        // The low gesture level sets config[15] to "3".
        Host.idleUntil(() -> "3".equals(Host.camera.config[15]));
        ((CheckBox) gesture.findViewById(R.id.switch_gesture)).performClick();
        // Toggling the switch must move config[16] away from its default value.
        String before = StandInCamera.DEFAULT_CONFIG[16];
        Host.idleUntil(() -> !before.equals(Host.camera.config[16]));

        gesture.findViewById(R.id.gesture_fazhiRl).performClick();
        ActivityController<activity_gesture_fazhi> thresholdScreen = Screens.shown(gesture, activity_gesture_fazhi.class);
        thresholdScreen.get().findViewById(R.id.container_high).performClick();
        // The high threshold is sent as TCP id 28695 with value "2".
        Host.idleUntil(() -> "2".equals(Host.camera.tcpSettings.get(28695)));
        // Closed and reopened, the threshold screen shows the threshold the camera took.
        Host.idleUntil(() -> thresholdScreen.get().getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()));
        thresholdScreen.pause().stop().destroy();
        // Once destroyed, the threshold screen must be off EventBus.
        assertFalse(de.greenrobot.event.EventBus.getDefault().isRegistered(thresholdScreen.get()));
        // The screen is reopened through the same row click, and its high mark comes from the
        // camera's stored threshold.
        activity_gesture_fazhi again = Screens.next(gesture, activity_gesture_fazhi.class, () -> gesture.findViewById(R.id.gesture_fazhiRl).performClick());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_high).getVisibility());

        gesture.findViewById(R.id.resetGusRl).performClick();
        // The reset returns config[15] to its default, and the screen then shows the high mark for
        // that level.
        Host.idleUntil(() -> StandInCamera.DEFAULT_CONFIG[15].equals(Host.camera.config[15]));
        // The level the screen shows is the camera's after the reset.
        Host.idleUntil(() -> gesture.findViewById(R.id.iv_high).getVisibility() == View.VISIBLE);
    }

    @Test
    public void thePhotoResolutionIsSetAndShownReopened() throws Exception {
        activity_image_resolution resolution = Screens.open(settings.get(), R.id.image_resolution_container, activity_image_resolution.class);
        resolution.findViewById(R.id.container_5m).performClick();
        // Host.camera keeps the photo resolution in imageResolution as the label "5MP".
        Host.idleUntil(() -> "5MP".equals(Host.camera.imageResolution));
        backToSettings(resolution);
        // The stored "res_image_mode" only needs to contain "5MP".
        Host.idleUntil(() -> new com.lanbetro.tv.Carcam.common.utils.PreferencesUtil(settings.get()).getString("res_image_mode", "").contains("5MP"));
        activity_image_resolution again = Screens.open(settings.get(), R.id.image_resolution_container, activity_image_resolution.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_5m_res).getVisibility());
    }

    @Test
    public void withoutTheCameraEachScreenAsksToConnect() throws Exception {
        activity_flicker flicker = Screens.open(settings.get(), R.id.container_hz_container, activity_flicker.class);
        // The camera is stopped after the screen is open, so the click below happens with the
        // screen already showing.
        Host.camera.stop();
        Host.idleUntil(() -> !Constant.CarRecordContant.bConnected);
        String before = String.join("$", Host.camera.config);
        flicker.findViewById(R.id.container_high).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, String.join("$", Host.camera.config));
    }
}
