package com.lanbetro.tv.Carcam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import standin.StandInCamera;
import standin.VendorServer;

/**
 * What Android does for the app under Robolectric: the phone's Wi-Fi (its gateway is the
 * stand-in camera on this machine), running the services the app starts and binds, and the
 * stand-in camera and vendor server themselves.
 */
public class Host {
    public static final String CAMERA_ADDRESS = "127.0.0.1";
    public static StandInCamera camera;
    public static VendorServer vendor;
    private static final Map<String, ServiceController<?>> services = new HashMap<String, ServiceController<?>>();
    /** Every BusEvent posted since start(). */
    public static final List<BusEvent> events = new ArrayList<BusEvent>();
    private static final Recorder recorder = new Recorder();

    public static class Recorder {
        public void onEvent(BusEvent event) {
            synchronized (events) {
                events.add(event);
            }
        }
    }

    /**
     * Each test is a new run of the app, as a new process would be: the app's static state starts
     * afresh (the test runner keeps classes loaded between tests).
     */
    public static void start() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Constant.CarRecordContant.bConnected = false;
        Constant.CarRecordContant.mDeviceData = null;
        TCPCommService.ProductModel = "unknow";
        // and on a phone whose storage holds none of the app's files yet.
        FileUtils.deleteFile(new File(Constant.SDPath.ROOT));
        camera = new StandInCamera(CAMERA_ADDRESS);
        vendor = new VendorServer("127.0.0.2");
        events.clear();
        EventBus.getDefault().register(recorder);
        wifi(true);
        Robolectric.setupContentProvider(MediaStore.class, android.provider.MediaStore.AUTHORITY);
    }

    /** The phone's media store, as far as the app uses it: it forgets the files it is told of. */
    public static class MediaStore extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    public static void stop() {
        EventBus.getDefault().unregister(recorder);
        for (ServiceController<?> service : services.values()) {
            service.destroy();
        }
        services.clear();
        camera.stop();
        vendor.stop();
    }

    /** Joins the phone to the camera's Wi-Fi, whose DHCP gateway is the camera, or leaves it. */
    public static void wifi(boolean onCamera) {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (onCamera) {
            byte[] a = {127, 0, 0, 1};
            dhcp.gateway = (a[0] & 0xff) | (a[1] & 0xff) << 8 | (a[2] & 0xff) << 16 | (a[3] & 0xff) << 24;
            shadowOf(info).setSSID(StandInCamera.SSID);
        }
        shadowOf(wifi).setDhcpInfo(dhcp);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /**
     * Runs each service the app has started since the last call, one instance a service as on
     * Android (a second start reaches the running one), and serves binds with it.
     */
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> running = services.get(name);
            if (running != null) {
                running.startCommand(0, 1);
                continue;
            }
            Class<? extends Service> cls = Class.forName(name).asSubclass(Service.class);
            ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create();
            services.put(name, controller);
            controller.startCommand(0, 1);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                    new ComponentName(app, cls), controller.get().onBind(intent));
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last event posted with this text, or null. */
    public static BusEvent event(String text) {
        synchronized (events) {
            for (int i = events.size() - 1; i >= 0; i--) {
                if (text.equals(events.get(i).getText())) {
                    return events.get(i);
                }
            }
        }
        return null;
    }
}
