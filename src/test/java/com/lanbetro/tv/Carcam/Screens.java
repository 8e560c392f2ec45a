package com.lanbetro.tv.Carcam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.ui.MainActivity;
import com.lanbetro.tv.Carcam.ui.setting.activity_machine_setting;
import com.lanbetro.tv.Carcam.ui.video.IjkVideoActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The way through the app to its screens, as a user goes: launcher, live view, settings. */
public class Screens {

    /** Starts the stand-ins and the app, and waits until it has connected to the camera. */
    public static MainActivity launch() throws Exception {
        Host.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.runStartedServices();
        Host.idleUntil(() -> Host.event("wificonnected") != null);
        return main;
    }

    public static ActivityController<IjkVideoActivity> liveView() throws Exception {
        ActivityController<IjkVideoActivity> live = Robolectric.buildActivity(IjkVideoActivity.class).setup();
        Host.runStartedServices();
        // The live view has stored the camera's whole configuration (its last field among them).
        Host.idleUntil(() -> new PreferencesUtil(live.get()).getString("voice_parking", null) != null);
        return live;
    }

    /** Opens the settings from the live view's settings button, once the camera's configuration is in. */
    public static ActivityController<activity_machine_setting> settings(IjkVideoActivity live) throws Exception {
        live.findViewById(R.id.setting).performClick();
        ActivityController<activity_machine_setting> settings =
                Robolectric.buildActivity(activity_machine_setting.class, shadowOf(live).getNextStartedActivity()).setup();
        Host.runStartedServices();
        return settings;
    }

    /** The screen that activity started last, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        return shown(from, cls).get();
    }

    /** The screen that activity started last, built and shown, with its lifecycle to drive. */
    public static <T extends Activity> ActivityController<T> shown(Activity from, Class<T> cls) throws Exception {
        Host.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        Host.runStartedServices();
        // The screen has settled: its bindings to the camera link are made.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return screen;
    }

    /** A finger's pull down the view, as on a list to refresh it. */
    public static void pull(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** Taps the row of the screen from, then shows the screen it started. */
    public static <T extends Activity> T open(Activity from, int row, Class<T> cls) throws Exception {
        from.findViewById(row).performClick();
        return next(from, cls);
    }

    /** Shows the launcher's media tab and draws a frame, so its pager puts its two pages in place. */
    public static void mediaTab(MainActivity main) {
        main.findViewById(R.id.tab_media).performClick();
        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
    }

    /** Does what opens a screen, then shows the screen it started. */
    public static <T extends Activity> T next(Activity from, Class<T> cls, Runnable open) throws Exception {
        open.run();
        return next(from, cls);
    }

    /** A finger's press and release on the view. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
