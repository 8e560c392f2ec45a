package com.lanbetro.tv.Carcam.ui.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.Host;
import com.lanbetro.tv.Carcam.Screens;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;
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

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class MediaTabTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Two photos of two days and a loop video on the phone before the app starts.
        put(Constant.z_constant.Image_New_sd_path, "G20261216090000.JPG");
        put(Constant.z_constant.Image_New_sd_path, "G20261217080000.JPG");
        put(Constant.z_constant.Mp4_New_Loop_path, "20261217080000_180_720p.MOV");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.runStartedServices();
        Host.idleUntil(() -> Host.event("wificonnected") != null);
        Screens.mediaTab(main);
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private static File put(String folder, String name) throws Exception {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.getBytes("UTF-8"));
        return file;
    }

    private ListView list(int id) {
        return (ListView) main.findViewById(id);
    }

    /** The first item of a list's first day. */
    private View firstItem(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        return ((ViewGroup) row.findViewById(R.id.day_items)).getChildAt(0);
    }

    private static void pull(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    public void listsThePhonesPhotosAndVideosByDay() throws Exception {
        Host.idleUntil(() -> list(R.id.lv_localImage).getAdapter().getCount() == 2 && list(R.id.lv_localVideo).getAdapter().getCount() == 1);
        View row = list(R.id.lv_localImage).getAdapter().getView(0, null, list(R.id.lv_localImage));
        assertEquals("12-16", ((TextView) row.findViewById(R.id.day_label)).getText().toString());
    }

    @Test
    public void aPullSyncsTheCamerasNewPhotosOnce() throws Exception {
        Host.idleUntil(() -> list(R.id.lv_localImage).getAdapter().getCount() == 2);
        View refresh = main.findViewById(R.id.xrefreshview);
        pull(refresh);

        File photos = new File(Constant.z_constant.Image_New_sd_path);
        Host.idleUntil(() -> photos.list().length == 2 + Host.camera.files("Photo").length
                && main.getString(R.string.auto_sync).equals(((TextView) main.findViewById(R.id.xrefresh_hint)).getText().toString()));
        // The camera's photos were taken on the 17th: the list still has two days.
        Host.idleUntil(() -> list(R.id.lv_localImage).getAdapter().getCount() == 2);

        // A synced photo removed from the phone is not fetched again by the next pull.
        File first = new File(photos, "G20261217010000.JPG");
        first.delete();
        pull(refresh);
        TextView hint = (TextView) main.findViewById(R.id.xrefresh_hint);
        Host.idleUntil(() -> !main.getString(R.string.refreshing).equals(hint.getText().toString()));
        Thread.sleep(500);
        assertFalse(first.exists());
    }

    @Test
    public void multiSelectDeletesThePickedPhoto() throws Exception {
        Host.idleUntil(() -> list(R.id.lv_localImage).getAdapter().getCount() == 2);
        main.findViewById(R.id.share_container).performClick();
        firstItem(list(R.id.lv_localImage)).performClick();
        main.findViewById(R.id.back).performClick();

        File older = new File(Constant.z_constant.Image_New_sd_path, "G20261216090000.JPG");
        Host.idleUntil(() -> !older.exists() && list(R.id.lv_localImage).getAdapter().getCount() == 1);
        assertTrue(new File(Constant.z_constant.Image_New_sd_path, "G20261217080000.JPG").exists());
    }

    @Test
    public void aTapOnAVideoPlaysIt() throws Exception {
        Host.idleUntil(() -> list(R.id.lv_localVideo).getAdapter().getCount() == 1);
        firstItem(list(R.id.lv_localVideo)).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayLocalFileActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(Constant.z_constant.Mp4_New_Loop_path, "20261217080000_180_720p.MOV").getAbsolutePath(),
                play.getStringExtra("filePath"));
        PlayLocalFileActivity player = Robolectric.buildActivity(PlayLocalFileActivity.class, play).setup().get();
        assertFalse(player.isFinishing());
    }

    @Test
    public void theUpdateCheckReportsTheServersAnswer() throws Exception {
        AtomicInteger code = new AtomicInteger();
        new thread_updateApp(main, new INetCallBack() {
            @Override
            public void onSuccess(HttpResponse response, int requestCode) {
                code.set(requestCode);
            }

            @Override
            public void onFail(HttpResponse response, int requestCode) {
                code.set(-requestCode);
            }
        }).start();
        Host.idleUntil(() -> code.get() != 0);
        assertEquals(57, code.get());
    }
}
