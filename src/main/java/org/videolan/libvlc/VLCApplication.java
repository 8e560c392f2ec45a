/*
 * Holds process-wide state for the app. onCreate stores the single instance for static access,
 * records the screen width, initialises the image loader, reads the hardware-decode setting and
 * counts started activities. The selection sets are static and shared, so screens that use them
 * see each other's changes until the sets are cleared.
 */
package org.videolan.libvlc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.ui.video.adapter.OnlineVideoBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashSet;
import java.util.Set;

/** The app's Application: the camera's address and the state shared by the screens. */
public class VLCApplication extends Application {
    /**
     * Set in onCreate, so getInstrance and getAppContext depend on onCreate having run;
     * getInstrance returns null before it.
     */
    private static VLCApplication instance;
    /** Activities started and not yet stopped: the app is on top while any is. */
    private static int startedActivities = 0;
    /** 1 when the player decodes in hardware, as the settings screen stores it. */
    public static int hwdecode = 0;

    /** The camera album's selections, one set a category. */
    public static final Set<OnlineVideoBean> OnlineLoopSelectedSet = new HashSet<OnlineVideoBean>();
    /**
     * An item equal to one already held leaves its set unchanged, as HashSet membership follows
     * equals and hashCode.
     */
    public static final Set<OnlineVideoBean> OnlineSecondarySelectedSet = new HashSet<OnlineVideoBean>();
    public static final Set<OnlineVideoBean> OnlineRelateSelectedSet = new HashSet<OnlineVideoBean>();
    public static final Set<OnlineVideoBean> OnlineExceptionSelectedSet = new HashSet<OnlineVideoBean>();
    public static final Set<OnlineVideoBean> OnlineMonitorSelectedSet = new HashSet<OnlineVideoBean>();
    public static final Set<OnlineVideoBean> OnlineImageSelectedSet = new HashSet<OnlineVideoBean>();

    /** The local media tab's selections. */
    public static final Set<MachineBitmap> localImageObjSelectedSet = new HashSet<MachineBitmap>();
    public static final Set<MachineBitmap> localVideoObjSelectedSet = new HashSet<MachineBitmap>();

    /** The camera's IP address while connected. */
    public String ip;
    /** The screen's width in pixels. */
    public int WIDTH;

    public static VLCApplication getInstrance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static boolean isAppCurrentTop() {
        // Above zero means some activity is between onStart and onStop; when every screen is
        // stopped this reads false.
        return startedActivities > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Read once at start, so a later rotation doesn't update it.
        WIDTH = getResources().getDisplayMetrics().widthPixels;
        // Initialised here so that every screen finds the image loader ready before it loads an
        // image.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Only a stored "1" turns hardware decoding on. A missing preference falls back to "0",
        // and any other value also gives 0.
        hwdecode = "1".equals(new PreferencesUtil(this).getString("hwdecode", "0")) ? 1 : 0;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Start and stop calls arrive in pairs, so the count stays balanced. Opening a
                // second screen and then stopping the first goes 1, 2, 1, and the app is still on
                // top.
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
