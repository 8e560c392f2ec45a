/*
 * Robolectric tests cover the recording-related screens opened from the settings screen. Each
 * choice is checked at Host.camera, where config fields are read by index and tcpSettings values
 * by TCP id, then in stored preferences and in the mark a reopened screen shows. The settings
 * controller is kept so that pausing and resuming it makes the screen read the camera again before
 * a screen is reopened. Other tests cover the app's own speed unit, Wi-Fi name and password
 * checks, and what screens do after the camera is gone.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.Host;
import com.lanbetro.tv.Carcam.Screens;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.ui.MainActivity;
import com.lanbetro.tv.Carcam.ui.setting.entity.SwitchResolution;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordingSettingsTest {
    /**
     * Controller of the settings screen, shared by the helper and every test.
     */
    private ActivityController<activity_machine_setting> settings;

    @Before
    public void setUp() throws Exception {
        Screens.launch();
        settings = Screens.settings(Screens.liveView().get());
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /** Chooses the row, waits for the camera to take it, then reopens the screen from the settings. */
    private <T extends Activity> T chooseAndReopen(int row, Class<T> screen, int choice, int field, String value) throws Exception {
        T opened = Screens.open(settings.get(), row, screen);
        opened.findViewById(choice).performClick();
        Host.idleUntil(() -> value.equals(Host.camera.config[field]));
        // Finishing the screen and then pausing and resuming settings makes settings read the
        // camera's configuration again.
        opened.finish();
        settings.pause().resume();
        PreferencesUtil prefs = new PreferencesUtil(opened);
        // "settingValue" matching the $-joined config shows the read has finished. Without this
        // wait, the reopened screen could mark the old choice.
        Host.idleUntil(() -> prefs.getString("settingValue", "").equals(String.join("$", Host.camera.config)));
        // A new instance is opened, so what it marks comes from the stored configuration and not
        // from the earlier click.
        return Screens.open(settings.get(), row, screen);
    }

    @Test
    public void lengthCollisionAndVolumeSetTheirFieldsAndShowThemReopened() throws Exception {
        // The same container_low id sets different fields per screen: config[5] to "2" on the
        // length screen and config[7] to "3" on the volume screen.
        activity_min min = chooseAndReopen(R.id.container_min, activity_min.class, R.id.container_low, 5, "2");
        assertEquals(View.VISIBLE, min.findViewById(R.id.iv_low).getVisibility());
        activity_pengzhuang collision = chooseAndReopen(R.id.container_penzhuang, activity_pengzhuang.class, R.id.container_shutdown, 10, "0");
        assertEquals(View.VISIBLE, collision.findViewById(R.id.iv_shutdown).getVisibility());
        activity_volum volume = chooseAndReopen(R.id.container_volum, activity_volum.class, R.id.container_low, 7, "3");
        assertEquals(View.VISIBLE, volume.findViewById(R.id.iv_low).getVisibility());
    }

    @Test
    public void videoResolutionAndSpeedUnitSetTheirFields() throws Exception {
        settings.get().resolution_command(null);
        activity_resolution resolution = Screens.next(settings.get(), activity_resolution.class);
        // The camera records 1080P30, which has no row here: no mode is marked.
        assertEquals(View.GONE, resolution.findViewById(R.id.iv_720_60_res).getVisibility());
        assertEquals(View.GONE, resolution.findViewById(R.id.iv_vga_res).getVisibility());
        resolution.findViewById(R.id.container_vga).performClick();
        // The VGA row sets config[4] to "3", and afterwards its mark alone is shown.
        Host.idleUntil(() -> "3".equals(Host.camera.config[4]));
        assertEquals(View.VISIBLE, resolution.findViewById(R.id.iv_vga_res).getVisibility());
        assertEquals(View.GONE, resolution.findViewById(R.id.iv_720_60_res).getVisibility());

        settings.get().setting_speed(null);
        activity_speed_unit speed = Screens.next(settings.get(), activity_speed_unit.class);
        speed.findViewById(R.id.container_English).performClick();
        // On this path, container_English sets config[17] to "1" at the camera.
        Host.idleUntil(() -> "1".equals(Host.camera.config[17]));
    }

    @Test
    public void theAppsOwnSpeedUnitIsKeptAndTheAppRestarts() throws Exception {
        settings.get().setting_app_speed(null);
        activity_speed_unit speed = Screens.next(settings.get(), activity_speed_unit.class);
        // The same screen reached through setting_app_speed sends nothing. It stores "kmhmph" as 1
        // locally and starts MainActivity.
        speed.findViewById(R.id.container_English).performClick();
        assertEquals(1, new PreferencesUtil(speed).getInt("kmhmph", 0));
        Intent restart = shadowOf(speed).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void theRecordModeListIsTheCamerasAndTheChosenModeStays() throws Exception {
        settings.get().setting_record_mode(null);
        activity_switch_resolution modes = Screens.next(settings.get(), activity_switch_resolution.class);
        ListView list = (ListView) modes.findViewById(R.id.listview);
        // The list has four entries, the header row included.
        Host.idleUntil(() -> list.getAdapter().getCount() == 4);
        // Position n stands for the camera's mode n - 1, so position 2 sends "1" under TCP id
        // 28704 and position 3 sends "2".
        list.performItemClick(null, 2, 2);
        Host.idleUntil(() -> "1".equals(Host.camera.tcpSettings.get(28704)));
        Host.idleUntil(() -> "1".equals(new PreferencesUtil(modes).getString("recordmode", null)));
        // A second mode in the same visit is sent too.
        list.performItemClick(null, 3, 3);
        Host.idleUntil(() -> "2".equals(Host.camera.tcpSettings.get(28704)));
        Host.idleUntil(() -> "2".equals(new PreferencesUtil(modes).getString("recordmode", null)));
        modes.finish();
        // This overload runs the given action to open the screen again and returns the new screen.
        activity_switch_resolution again = Screens.next(settings.get(), activity_switch_resolution.class, () -> settings.get().setting_record_mode(null));
        ListView rows = (ListView) again.findViewById(R.id.listview);
        // The header row comes first: position 3 is the camera's mode 2.
        Host.idleUntil(() -> rows.getAdapter().getCount() == 4 && ((SwitchResolution) rows.getAdapter().getItem(3)).switchOn);
    }

    @Test
    public void parkingMonitorGoesOverTcpAndStays() throws Exception {
        settings.get().setting_parkmonitor(null);
        ActivityController<activity_parkmonitor> parkScreen = Screens.shown(settings.get(), activity_parkmonitor.class);
        activity_parkmonitor park = parkScreen.get();
        park.findViewById(R.id.container_close).performClick();
        // container_close sends "0" under TCP id 28689 and stores "enableparkingmonitor" as "0".
        Host.idleUntil(() -> "0".equals(Host.camera.tcpSettings.get(28689)));
        Host.idleUntil(() -> "0".equals(new PreferencesUtil(park).getString("enableparkingmonitor", null)));
        // Closed, the screen handles no more replies.
        parkScreen.pause().stop().destroy();
        assertFalse(de.greenrobot.event.EventBus.getDefault().isRegistered(park));
    }

    @Test
    public void soundRecordingAndVoiceCommandGoOverTcpAndTheSamplePlays() throws Exception {
        // The settings screen has read the camera's configuration (sound recording off here).
        Thread.sleep(300);
        // Draining the main looper after the pause lets the settings screen's read of the camera
        // land before the preference below is written, so the read cannot overwrite it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        new PreferencesUtil(settings.get()).setString("audiorecord", "0");
        settings.get().setting_sound_recording(null);
        activity_sound_recording sound = Screens.next(settings.get(), activity_sound_recording.class);
        // The second switch row, container_xunfei, is visible on this screen.
        assertEquals(View.VISIBLE, sound.findViewById(R.id.container_xunfei).getVisibility());
        sound.findViewById(R.id.switch_record).performClick();
        Host.idleUntil(() -> "1".equals(Host.camera.tcpSettings.get(28679)));
        Host.idleUntil(() -> "1".equals(new PreferencesUtil(sound).getString("audiorecord", null)));
        sound.findViewById(R.id.switch_xunfei).performClick();
        Host.idleUntil(() -> "1".equals(Host.camera.tcpSettings.get(28943)));
        sound.findViewById(R.id.switch_record).performClick();
        // Turning recording off also sets TCP id 28943 back to "0".
        Host.idleUntil(() -> "0".equals(Host.camera.tcpSettings.get(28679)) && "0".equals(Host.camera.tcpSettings.get(28943)));
        sound.findViewById(R.id.container_play_sound).performClick();
        // Pending transactions are run so the dialog fragment is added before it is looked up by
        // tag.
        sound.getFragmentManager().executePendingTransactions();
        assertNotNull(sound.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void theCamerasWifiChangesAndBadEntriesAreRefused() throws Exception {
        activity_wifissid wifi = Screens.open(settings.get(), R.id.container_ssid_container, activity_wifissid.class);
        EditText name = (EditText) wifi.findViewById(R.id.et_ssid);
        EditText password = (EditText) wifi.findViewById(R.id.et_pwd);
        // A name of only a space is refused with ssid_noti, and "short" is refused with
        // password_more_than. A password with spaces and symbols is accepted and reaches config[3]
        // unchanged.
        name.setText(" ");
        wifi.findViewById(R.id.confirm).performClick();
        assertEquals(wifi.getString(R.string.ssid_noti), ShadowToast.getTextOfLatestToast());
        name.setText("MYCAM");
        password.setText("short");
        wifi.findViewById(R.id.confirm).performClick();
        assertEquals(wifi.getString(R.string.password_more_than), ShadowToast.getTextOfLatestToast());
        password.setText("long & #%enough");
        wifi.findViewById(R.id.confirm).performClick();
        Host.idleUntil(() -> "MYCAM".equals(Host.camera.config[2]) && "long & #%enough".equals(Host.camera.config[3]));
    }

    @Test
    public void withoutTheCameraTheScreensAskToConnect() throws Exception {
        // The screen is opened while connected, and only then is the camera stopped, so the screen
        // is already up when the link drops.
        activity_min min = Screens.open(settings.get(), R.id.container_min, activity_min.class);
        Host.camera.stop();
        Host.idleUntil(() -> !Constant.CarRecordContant.bConnected);
        String before = String.join("$", Host.camera.config);
        min.findViewById(R.id.container_low).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settings.get().setting_record_mode(null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Neither the click nor the record-mode entry changed the camera's configuration.
        assertEquals(before, String.join("$", Host.camera.config));
    }
}
