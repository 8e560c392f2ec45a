/*
 * Robolectric tests drive the device settings screen, activity_machine_setting, opened from the
 * live view IjkVideoActivity against the camera Host serves. Each action is confirmed by polling
 * Host.camera: config is an array of string fields read by index, and tcpSettings maps numeric TCP
 * ids to string values. Several tests also check stored preferences and what a reopened screen
 * shows, which depends on the live view or settings screen re-reading the camera first. setUp
 * launches the app and opens the live view and then settings, and tearDown stops Host.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.Host;
import com.lanbetro.tv.Carcam.Screens;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.ui.video.IjkVideoActivity;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    /**
     * The live view is kept as a controller so tests can pause and resume it, which makes it read
     * the camera again, and reopen settings from it.
     */
    private ActivityController<IjkVideoActivity> live;
    private activity_machine_setting settings;

    @Before
    public void setUp() throws Exception {
        Screens.launch();
        live = Screens.liveView();
        settings = Screens.settings(live.get()).get();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private CheckBox box(activity_machine_setting screen, int id) {
        return (CheckBox) screen.findViewById(id);
    }

    @Test
    public void switchesAndVolumeReachTheCameraAndShowWhenReopened() throws Exception {
        // The camera's version is shown in dotted form.
        assertEquals("0.0.1.5", ((TextView) settings.findViewById(R.id.tv_hv)).getText().toString());
        // The stand-in starts with sound on (0), mark on (0), road and car alarms off (1).
        assertTrue(box(settings, R.id.switch_mark).isChecked());
        // Each setting sends the whole configuration: one at a time, as a user taps.
        int[][] switches = {{R.id.switch_record, 6, 1}, {R.id.switch_mark, 12, 1}, {R.id.switch_road_alerm, 13, 0}, {R.id.switch_car_alerm, 14, 0}};
        for (int[] s : switches) {
            Screens.tap(box(settings, s[0]));
            // The loop variable s is effectively final, which lets the lambda capture it.
            Host.idleUntil(() -> String.valueOf(s[2]).equals(Host.camera.config[s[1]]));
        }
        SeekBar volume = (SeekBar) settings.findViewById(R.id.volume_seekBar);
        volume.setProgress(3);
        // setProgress alone sends nothing, so the listener's onStopTrackingTouch is called by
        // hand, as lifting a finger would.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        // config[12] must still be "1", which shows the volume send kept the mark change made
        // earlier.
        Host.idleUntil(() -> "3".equals(Host.camera.config[7]) && "1".equals(Host.camera.config[12]));

        settings.finish();
        // Pausing and resuming the live view makes it read the camera's configuration into
        // preferences, and the wait below depends on that read.
        live.pause().resume();
        // The live view has read the camera's configuration again (sound recording is stored only so).
        PreferencesUtil prefs = new PreferencesUtil(settings);
        Host.idleUntil(() -> "1".equals(prefs.getString("audiorecord", null)) && "1".equals(prefs.getString("switch_mark", null)));
        activity_machine_setting again = Screens.settings(live.get()).get();
        // In the reopened screen, "1" reads as unchecked and "0" as checked, and the volume bar
        // shows the stored 3.
        assertFalse(box(again, R.id.switch_record).isChecked());
        assertFalse(box(again, R.id.switch_mark).isChecked());
        assertTrue(box(again, R.id.switch_road_alerm).isChecked());
        assertEquals(3, ((SeekBar) again.findViewById(R.id.volume_seekBar)).getProgress());
    }

    @Test
    public void resetClockAndFormatReachTheCamera() throws Exception {
        // config[5] is set to "2" first, so the reset's "1" can be told apart from the starting
        // value.
        Host.camera.config[5] = "2";
        settings.findViewById(R.id.resetLy).performClick();
        Host.idleUntil(() -> "1".equals(Host.camera.config[5]));
        settings.findViewById(R.id.timeRl).performClick();
        // Host.camera.time stays null until a clock set reaches the camera.
        Host.idleUntil(() -> Host.camera.time != null);
        settings.findViewById(R.id.formatLy).performClick();
        Host.idleUntil(() -> Host.camera.files("Normal").length == 0 && Host.camera.files("Photo").length == 0);
    }

    @Test
    public void showsAndCopiesTheCamerasMac() throws Exception {
        // Screens.open clicks the ssidRl row and returns the MAC screen it starts.
        activity_mac mac = Screens.open(settings, R.id.ssidRl, activity_mac.class);
        assertEquals(StandInCamera.MAC, ((TextView) mac.findViewById(R.id.macTv)).getText().toString());
        mac.findViewById(R.id.macRl).performClick();
        ClipboardManager clipboard = (ClipboardManager) mac.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(StandInCamera.MAC, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void eachTcpSwitchRowTurnsTheCamerasStateOnThenOff() throws Exception {
        ListView rows = (ListView) settings.findViewById(R.id.lv_tcp_switch);
        // More than two child rows are needed because row 2 is used below.
        Host.idleUntil(() -> rows.getChildCount() > 2);
        PreferencesUtil prefs = new PreferencesUtil(settings);
        // Photo with video (row 0) and connection verification (row 2), both off at the camera.
        String[][] switches = {{"0", "28677", "snapshot_associate_video"}, {"2", "28673", "connectauth"}};
        for (String[] s : switches) {
            View row = rows.getChildAt(Integer.parseInt(s[0])).findViewById(R.id.row_switch);
            int id = Integer.parseInt(s[1]);
            // The first click must give "1" and the second "0", at both the camera and the
            // preference, before the next click is made.
            for (String state : new String[]{"1", "0"}) {
                row.performClick();
                Host.idleUntil(() -> state.equals(Host.camera.tcpSettings.get(id)) && state.equals(prefs.getString(s[2], null)));
            }
        }
        // A successful set is also reported by the set_success toast.
        Host.idleUntil(() -> settings.getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void setsTheCamerasLanguageAndEachVoicePrompt() throws Exception {
        // The screen's click handlers take a View they do not need here, so null is passed.
        settings.setting_language(null);
        activity_machine_language_setting language = Screens.next(settings, activity_machine_language_setting.class);
        language.findViewById(R.id.container_English).performClick();
        Host.idleUntil(() -> "0".equals(Host.camera.config[18]));

        activity_machine_voice_setting voice = Screens.open(settings, R.id.container_voice_notice, activity_machine_voice_setting.class);
        ListView prompts = (ListView) voice.findViewById(R.id.lv_voice);
        // There are six prompt rows. Rows 0 to 4 map to config fields, and row 5 goes over TCP.
        Host.idleUntil(() -> prompts.getChildCount() == 6);
        // fields[i] is the config index for prompt row i, so a click on row 2 must set config[16]
        // to "1".
        int[] fields = {19, 20, 16, 21, 22};
        for (int i = 0; i < fields.length; i++) {
            prompts.getChildAt(i).findViewById(R.id.row_switch).performClick();
            // The index is copied into a local variable so the lambda can capture it.
            int field = fields[i];
            Host.idleUntil(() -> "1".equals(Host.camera.config[field]));
        }
        // Voice photo goes over TCP: the camera had it off (1).
        prompts.getChildAt(5).findViewById(R.id.row_switch).performClick();
        Host.idleUntil(() -> "0".equals(Host.camera.tcpSettings.get(28947)));
    }

    @Test
    public void learnsTheTakePhotoCommandWithTheCamera() throws Exception {
        settings.voice_command(null);
        ActivityController<activity_voice_command> commandScreen = Screens.shown(settings, activity_voice_command.class);
        activity_voice_command command = commandScreen.get();
        // The take-photo entry stays hidden until the command has been learned.
        assertEquals(View.GONE, command.findViewById(R.id.container_tkphoto).getVisibility());
        // switch_yanzheng is sent as TCP id 36864 with value "0".
        command.findViewById(R.id.switch_yanzheng).performClick();
        Host.idleUntil(() -> "0".equals(Host.camera.tcpSettings.get(36864)));

        command.addCommand(null);
        activity_choose_command_add choose = Screens.next(command, activity_choose_command_add.class);
        // The command screen is paused and stopped, as it would be behind the screens opened next,
        // and it is restarted at the end.
        commandScreen.pause().stop();
        choose.addCommand_takephoto(null);
        activity_voice_learning learning = Screens.next(choose, activity_voice_learning.class);
        TextView count = (TextView) learning.findViewById(R.id.record_count);
        // Each of the four recordings must raise record_count by one, from 1 to 4. After the
        // fourth, the learning screen finishes and the camera lists "TakePhoto".
        for (int take = 1; take <= 4; take++) {
            learning.recordNext(null);
            String expected = String.valueOf(take);
            Host.idleUntil(() -> expected.equals(count.getText().toString()));
        }
        Host.idleUntil(learning::isFinishing);
        assertTrue(Host.camera.learned.contains("TakePhoto"));
        // Back on the voice command screen, the learned command shows.
        commandScreen.restart().start().resume();
        assertEquals(View.VISIBLE, command.findViewById(R.id.container_tkphoto).getVisibility());
    }

    @Test
    public void marksNewerFirmwareAndShowsBothVersions() throws Exception {
        // The vendor lists 0.0.1.6 for the stand-in's model; the camera has 0015.
        Host.idleUntil(() -> new com.lanbetro.tv.Carcam.common.utils.PreferencesUtil(settings).getString("key_MC3_hardVersion", null) != null);
        activity_machine_setting again = Screens.settings(live.get()).get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.new_hw_indicator).getVisibility());
        // check_version opens activity_hv_check, which shows both versions as formatted strings.
        again.check_version(null);
        activity_hv_check check = Screens.next(again, activity_hv_check.class);
        assertEquals(check.getString(R.string.current_hv, "0.0.1.5"), ((TextView) check.findViewById(R.id.tv_current_hv)).getText().toString());
        assertEquals(check.getString(R.string.new_hv, "0.0.1.6"), ((TextView) check.findViewById(R.id.tv_new_hv)).getText().toString());
    }

    @Test
    public void aCameraThatVerifiesConnectionsTakesOnlyItsIdentityCode() throws Exception {
        // TCP id 28673 is set to "1" before the stop and again on the new camera at the same
        // address, so the reconnect reads it as "1".
        Host.camera.tcpSettings.put(28673, "1");
        Host.camera.stop();
        Host.idleUntil(() -> !Constant.CarRecordContant.bConnected);
        Host.camera = new StandInCamera(Host.CAMERA_ADDRESS);
        Host.camera.tcpSettings.put(28673, "1");
        // The app records Identi_Code_Need once it sees the setting.
        Host.idleUntil(() -> new com.lanbetro.tv.Carcam.common.utils.PreferencesUtil(settings).getBoolean("Identi_Code_Need", false));
        // A fresh live view built now goes straight to the identity-code screen.
        ActivityController<IjkVideoActivity> gated = org.robolectric.Robolectric.buildActivity(IjkVideoActivity.class).setup();
        com.lanbetro.tv.Carcam.ui.activity_connect_auth_identycode code =
                Screens.next(gated.get(), com.lanbetro.tv.Carcam.ui.activity_connect_auth_identycode.class);
        android.widget.EditText input = (android.widget.EditText) code.findViewById(R.id.et_code);
        // The code goes as typed: a leading zero makes it another code.
        input.setText("0" + StandInCamera.IDENTITY_CODE);
        code.findViewById(R.id.confirm).performClick();
        Host.idleUntil(() -> code.getString(R.string.identity_code_wrong).equals(ShadowToast.getTextOfLatestToast()));
        input.setText(StandInCamera.IDENTITY_CODE);
        code.findViewById(R.id.confirm).performClick();
        Host.idleUntil(code::isFinishing);
        // The default passed here is true, so only a stored false passes the check.
        assertFalse(new com.lanbetro.tv.Carcam.common.utils.PreferencesUtil(code).getBoolean("Identi_Code_Need", true));
    }

    @Test
    public void withoutTheCameraTheSettingsAskToConnectAndSendNothing() throws Exception {
        Host.camera.stop();
        Host.idleUntil(() -> !Constant.CarRecordContant.bConnected);
        // The configuration is captured before any tap, so the check at the end can prove nothing
        // was sent.
        String before = String.join("$", Host.camera.config);
        Screens.tap(box(settings, R.id.switch_mark));
        // With bConnected false, tapping the switch shows a dialog that asks to connect instead of
        // sending.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settings.findViewById(R.id.resetLy).performClick();
        settings.findViewById(R.id.container_min).performClick();
        // Neither the reset row nor the recording-length row starts a screen while disconnected.
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
        assertEquals(before, String.join("$", Host.camera.config));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void closedScreensHandleNoMoreReplies() throws Exception {
        // Each entry holds a row id and the screen class that row opens. Each screen is opened and
        // closed in turn.
        Object[][] rows = {{R.id.container_hz_container, activity_flicker.class},
                {R.id.container_gesture_switch, activity_gesture_tk_setting.class}, {R.id.container_zhongli, activity_gsensor.class},
                {R.id.container_sensible_container, activity_impact_sensible.class},
                {R.id.container_voice_notice, activity_machine_voice_setting.class}, {R.id.container_min, activity_min.class},
                {R.id.container_penzhuang, activity_pengzhuang.class}, {R.id.container_volum, activity_volum.class},
                {R.id.container_sd_container, activity_TF_manager.class}, {R.id.image_resolution_container, activity_image_resolution.class}};
        for (Object[] row : rows) {
            settings.findViewById((Integer) row[0]).performClick();
            // Screens.shown returns the controller of the screen just started, so close can run
            // its lifecycle.
            close(Screens.shown(settings, (Class<? extends Activity>) row[1]));
        }
        settings.setting_language(null);
        close(Screens.shown(settings, activity_machine_language_setting.class));
        settings.setting_record_mode(null);
        close(Screens.shown(settings, activity_switch_resolution.class));
        // The settings screen itself is closed last, after every screen opened from it.
        close(Screens.settings(live.get()));
    }

    /**
     * Destroys a screen and checks that it left EventBus. The screen's class name is the assertion
     * message, so a failure names the screen.
     */
    private static void close(ActivityController<? extends Activity> screen) {
        screen.pause().stop().destroy();
        assertFalse(screen.get().getClass().getSimpleName(), EventBus.getDefault().isRegistered(screen.get()));
    }
}
