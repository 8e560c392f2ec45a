package com.lanbetro.tv.Carcam.ui.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.Host;
import com.lanbetro.tv.Carcam.Screens;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;
import com.lanbetro.tv.Carcam.framework.net.task.thread_only_image;
import com.lanbetro.tv.Carcam.framework.net.task.thread_updateApp;
import com.lanbetro.tv.Carcam.ui.MainActivity;
import com.lanbetro.tv.Carcam.ui.video.PlayLocalFileActivity;

import org.apache.http.HttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class MediaTabTest {
    /**
     * Built afresh in setUp; every list lookup reads from it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Three photos of three days, two across a new year, and two loop videos of two days on
        // the phone before the app starts.
        put(Constant.z_constant.Image_New_sd_path, "G20251231235900.JPG");
        put(Constant.z_constant.Image_New_sd_path, "G20260101000100.JPG");
        put(Constant.z_constant.Image_New_sd_path, "G20261217080000.JPG");
        put(Constant.z_constant.Mp4_New_Loop_path, "20261216080000_180_720p.MOV");
        put(Constant.z_constant.Mp4_New_Loop_path, "20261217080000_180_720p.MOV");
        // MainActivity is built only after the files exist, so its first scan of both folders
        // already finds them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Services the activity started are run by hand; the tab is opened only once a
        // wificonnected event has been recorded.
        Host.runStartedServices();
        Host.idleUntil(() -> Host.event("wificonnected") != null);
        Screens.mediaTab(main);
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * Creates the folder if needed and writes the name's UTF-8 bytes as content, so each file is
     * non-empty and distinct; an existing file is overwritten.
     */
    private static File put(String folder, String name) throws Exception {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.getBytes("UTF-8"));
        return file;
    }

    private ListView list(int id) {
        return (ListView) main.findViewById(id);
    }

    /** The first item of a list's day. */
    private View firstItem(ListView list, int day) {
        // Each adapter position is one day, whose row holds that day's items under day_items;
        // passing null as the convert view asks the adapter for a new row.
        View row = list.getAdapter().getView(day, null, list);
        return ((ViewGroup) row.findViewById(R.id.day_items)).getChildAt(0);
    }

    /**
     * Reads the day label of a row built the same way as in firstItem.
     */
    private static String label(ListView list, int day) {
        return ((TextView) list.getAdapter().getView(day, null, list).findViewById(R.id.day_label)).getText().toString();
    }

    @Test
    public void listsThePhonesPhotosAndVideosByDay() throws Exception {
        // Labels drop the year, so G20251231, G20260101 and G20261217 read 12-31, 01-01 and 12-17,
        // in date order.
        Host.idleUntil(() -> list(R.id.lv_localImage).getAdapter().getCount() == 3 && list(R.id.lv_localVideo).getAdapter().getCount() == 2);
        assertEquals("12-31", label(list(R.id.lv_localImage), 0));
        assertEquals("01-01", label(list(R.id.lv_localImage), 1));
        assertEquals("12-17", label(list(R.id.lv_localImage), 2));
    }

    @Test
    public void aPullSyncsTheCamerasNewPhotosOnce() throws Exception {
        Host.idleUntil(() -> list(R.id.lv_localImage).getAdapter().getCount() == 3);
        View refresh = main.findViewById(R.id.xrefreshview);
        // The pull triggers the photo sync from the camera.
        Screens.pull(refresh);

        File photos = new File(Constant.z_constant.Image_New_sd_path);
        // After the sync the folder holds the three seeded photos plus one copy per camera photo,
        // and the pull hint returns to the auto_sync text.
        Host.idleUntil(() -> photos.list().length == 3 + Host.camera.files("Photo").length
                && main.getString(R.string.auto_sync).equals(((TextView) main.findViewById(R.id.xrefresh_hint)).getText().toString()));
        // The camera's photos were taken on the 17th: the list still has three days.
        Host.idleUntil(() -> list(R.id.lv_localImage).getAdapter().getCount() == 3);

        // The camera drops its oldest photo and takes one on the 18th. The next pull fetches the
        // new one; a synced photo removed from the phone is not fetched again.
        Host.camera.files("Photo")[0].delete();
        // The camera file FILE20261218-010000A.JPG is expected on the phone as
        // G20261218010000.JPG; its modified time is set to that same moment.
        File taken = new File(Host.camera.card, "Photo/FILE20261218-010000A.JPG");
        Files.write(taken.toPath(), new byte[]{1});
        taken.setLastModified(java.time.LocalDateTime.of(2026, 12, 18, 1, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
        // G20261217020000.JPG is the phone-side name of a camera photo fetched by the first pull.
        File removed = new File(photos, "G20261217020000.JPG");
        removed.delete();
        Screens.pull(refresh);
        File fetched = new File(photos, "G20261218010000.JPG");
        // Four days now: 12-31, 01-01, 12-17 and the new 12-18.
        Host.idleUntil(() -> fetched.exists() && list(R.id.lv_localImage).getAdapter().getCount() == 4);
        assertFalse(removed.exists());
        // Each finished sync leaves the event bus.
        Host.idleUntil(() -> !syncOnBus());
    }

    /** Whether an image sync is still registered on the event bus. */
    private static boolean syncOnBus() throws Exception {
        // typesBySubscriber is private to greenrobot EventBus, so it is read by reflection; a
        // rename in the library would make getDeclaredField throw.
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        EventBus bus = EventBus.getDefault();
        // The map is walked while holding the bus's monitor, which EventBus's register and
        // unregister also lock, so the key set does not change mid-walk.
        synchronized (bus) {
            // Any registered thread_only_image counts, whatever event types it takes; an empty map
            // gives false.
            for (Object subscriber : ((Map<?, ?>) subscribers.get(bus)).keySet()) {
                if (subscriber instanceof thread_only_image) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void multiSelectDeletesThePickedPhotosAndVideos() throws Exception {
        Host.idleUntil(() -> list(R.id.lv_localImage).getAdapter().getCount() == 3 && list(R.id.lv_localVideo).getAdapter().getCount() == 2);
        // share_container switches the tab into multi-select, where a tap picks an item instead of
        // opening it.
        main.findViewById(R.id.share_container).performClick();
        // The first and the last day's photos, each the only one of its day, and both videos.
        firstItem(list(R.id.lv_localImage), 0).performClick();
        firstItem(list(R.id.lv_localImage), 2).performClick();
        firstItem(list(R.id.lv_localVideo), 0).performClick();
        firstItem(list(R.id.lv_localVideo), 1).performClick();
        // In multi-select the back control deletes the picked files.
        main.findViewById(R.id.back).performClick();

        File photos = new File(Constant.z_constant.Image_New_sd_path);
        // Only the 01-01 photo and no videos remain: each picked item was alone in its day, so
        // three days vanish from the lists.
        Host.idleUntil(() -> photos.list().length == 1 && list(R.id.lv_localImage).getAdapter().getCount() == 1
                && list(R.id.lv_localVideo).getAdapter().getCount() == 0);
        // The emptied days show no row; shown again, the tab rescans to the same lists.
        assertEquals("01-01", label(list(R.id.lv_localImage), 0));
        assertEquals(0, new File(Constant.z_constant.Mp4_New_Loop_path).list().length);
        main.findViewById(R.id.tab_device).performClick();
        Screens.mediaTab(main);
        // The pause lets a rescan begin before the lists are checked; otherwise the check could
        // pass on the lists left over from the deletion.
        Thread.sleep(300);
        Host.idleUntil(() -> list(R.id.lv_localImage).getAdapter().getCount() == 1 && list(R.id.lv_localVideo).getAdapter().getCount() == 0);
    }

    @Test
    public void aTapOnAVideoPlaysIt() throws Exception {
        Host.idleUntil(() -> list(R.id.lv_localVideo).getAdapter().getCount() == 2);
        // Outside multi-select a tap plays the item; day 0 is 12-16, so the path must be the
        // 20261216 file in the loop folder.
        firstItem(list(R.id.lv_localVideo), 0).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayLocalFileActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(Constant.z_constant.Mp4_New_Loop_path, "20261216080000_180_720p.MOV").getAbsolutePath(),
                play.getStringExtra("filePath"));
        // The player must accept that path and stay open rather than finish at once.
        PlayLocalFileActivity player = Robolectric.buildActivity(PlayLocalFileActivity.class, play).setup().get();
        assertFalse(player.isFinishing());
    }

    @Test
    public void theUpdateCheckReportsTheServersAnswer() throws Exception {
        // code stays 0 until a callback runs; success stores the request code and failure stores
        // its negative, so 57 and -57 tell which callback ran for request code 57.
        AtomicInteger code = new AtomicInteger();
        INetCallBack callback = new INetCallBack() {
            @Override
            public void onSuccess(HttpResponse response, int requestCode) {
                code.set(requestCode);
            }

            @Override
            public void onFail(HttpResponse response, int requestCode) {
                code.set(-requestCode);
            }
        };
        new thread_updateApp(main, callback).start();
        Host.idleUntil(() -> code.get() != 0);
        assertEquals(57, code.get());
        // With the server out of reach, the check reports a failure.
        Host.vendor.stop();
        code.set(0);
        new thread_updateApp(main, callback).start();
        Host.idleUntil(() -> code.get() != 0);
        assertEquals(-57, code.get());
    }
}
