package com.lanbetro.tv.Carcam.framework.net.tcp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;

import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.service.CommMsgCallBack;

import org.videolan.libvlc.VLCApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;

/**
 * The link to the camera. It watches the phone's Wi-Fi: while the Wi-Fi has a DHCP gateway it
 * keeps a TCP connection to the camera there, sets the connection state and posts its events.
 *
 * The wire format is one line of space-separated words each way. The app sends
 * "&lt;id&gt; [&lt;value&gt;...]". The camera answers "&lt;id&gt; &lt;reply&gt; [key=value...]", with
 * reply 0 failed, 1 done, 2 no such function, and sends the notices "sysinfo model=... auth=...
 * snapshot=... wakeup=... xunfei=... voicephoto=..." (auth 1: the camera verifies connections and
 * wants its identity code, 28675; the state of photo with video, voice wake-up, the voice command
 * engine and voice photo) and "trainstatus index=... status=..." while it learns a voice
 * command. Other notices, such as "delete_all_alarm_img" once an erase is done, are posted as
 * they are named.
 */
public class TCPCommService extends Service {
    private static final String TAG = "TCPCommService";
    /** The camera's TCP port. */
    public static final int PORT = 5000;
    /** Voice wake-up training commands. */
    static final int HW_VOICEWAKEUP_TRAIN_MODE = 36865;
    static final int HW_VOICEWAKEUP_WAKEUP_MODE = 36866;
    static final int HW_VOICEWAKEUP_START_TRAIN = 36867;
    static final int HW_VOICEWAKEUP_CONTINUE_TRAIN = 36868;

    /** The BusEvent text that each command's reply is posted as. */
    static final SparseArray<String> REPLIES = new SparseArray<String>();

    static {
        REPLIES.put(28673, "setfunc_connect_auth_reply");
        REPLIES.put(28675, "setfunc_connect_auth_code_reply");
        REPLIES.put(28677, "setfunc_snapshot_associate_video_reply");
        REPLIES.put(28679, "setfunc_audiorecord_reply");
        REPLIES.put(28689, "setfunc_parking_monitor_cfg_reply");
        REPLIES.put(28691, "setfunc_parking_monitor_time_threshold_cfg_reply");
        REPLIES.put(28695, "setfunc_gesture_trigger_level_reply");
        REPLIES.put(28704, "setfunc_record_mode_cfg_reply");
        REPLIES.put(28943, "setfunc_xunfei_reply");
        REPLIES.put(28947, "setfunc_voice_voicewakeup_snapshot_reply");
        REPLIES.put(32775, "get_sd_info_reply");
        REPLIES.put(32777, "get_file_info_reply");
        REPLIES.put(32785, "delete_carcam_alarm_img_reply");
        REPLIES.put(32787, "delete_carcam_alarm_video_reply");
        REPLIES.put(32789, "delete_carcam_common_video_reply");
    }

    /** The camera's model, "unknow" until the camera names it. */
    public static String ProductModel = "unknow";
    private static volatile boolean running = false;

    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /** Held while a line is written and its send result told, so its reply is posted after that. */
    private final Object order = new Object();
    /** This instance's link runs until the service is destroyed. */
    private volatile boolean alive = true;
    private volatile OutputStream out;
    private Thread link;

    public class LocalBinder extends Binder {
        public TCPCommService getService() {
            return TCPCommService.this;
        }
    }

    public static boolean isTcpCommRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        link = new Thread(new Runnable() {
            @Override
            public void run() {
                watch();
            }
        }, "camera-link");
        link.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        running = false;
        alive = false;
        link.interrupt();
        sender.shutdownNow();
        super.onDestroy();
    }

    private static void post(String text) {
        EventBus.getDefault().post(new BusEvent(text));
    }

    private String ssid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? null : info.getSSID();
    }

    /** Follows the Wi-Fi and keeps the link to the camera at its gateway while there is one. */
    private void watch() {
        String lastWifi = null;
        while (alive) {
            String camIp = CameraCommand.getCameraIp(this);
            String wifi = ssid() + "@" + camIp;
            if (!wifi.equals(lastWifi)) {
                lastWifi = wifi;
                post("wifistatechange");
            }
            if (camIp != null) {
                connect(camIp);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void connect(String camIp) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(camIp, PORT), 3000);
        } catch (IOException e) {
            close(socket);
            return;
        }
        try {
            socket.setSoTimeout(1000);
            out = socket.getOutputStream();
            VLCApplication.getInstrance().ip = camIp;
            Constant.CarRecordContant.bConnected = true;
            // The camera's system.ini tells which functions it has.
            ApiUtils.GoDownloadSystemIni(null);
            post("wificonnected");
            post("wifistatechange");
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            while (alive) {
                String line;
                try {
                    line = in.readLine();
                } catch (SocketTimeoutException e) {
                    // The Wi-Fi moved to another network or lost its gateway: the camera is gone.
                    if (!camIp.equals(CameraCommand.getCameraIp(this))) {
                        break;
                    }
                    continue;
                }
                if (line == null) {
                    break;
                }
                synchronized (order) {
                    onLine(line.trim());
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "link to " + camIp + ": " + e);
        } finally {
            out = null;
            close(socket);
            Constant.CarRecordContant.bConnected = false;
            ProductModel = "unknow";
            post("socket_connect_close");
            post("wifidisconnected");
            post("wifistatechange");
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** Turns one line from the camera into the event its screen waits for. */
    void onLine(String line) {
        String[] words = line.split(" +");
        BusEvent event;
        if (words[0].matches("\\d+") && words.length > 1) {
            String text = REPLIES.get(Integer.parseInt(words[0]));
            if (text == null) {
                Log.e(TAG, "reply to an unknown command: " + line);
                return;
            }
            event = new BusEvent(text);
            event.setCommandreply(Integer.parseInt(words[1]));
        } else if (words[0].equals("sysinfo")) {
            event = new BusEvent("got_sys_info");
        } else if (words[0].equals("trainstatus")) {
            event = new BusEvent("HW_VOICEWAKEUP_NOTIFY_TRAIN_STATUS");
        } else {
            // Any other notice goes by its own name, such as delete_all_alarm_img.
            event = new BusEvent(words[0]);
        }
        for (String word : words) {
            int eq = word.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = word.substring(0, eq);
            String value = word.substring(eq + 1);
            if (key.equals("model")) {
                if (!value.equals(ProductModel)) {
                    // Another camera than the one before: the device list changed.
                    post("DeviceListChange");
                }
                ProductModel = value;
                event.setModel(value);
                getSharedPreferences("zzService", MODE_PRIVATE).edit().putString("md", value).apply();
            } else if (key.equals("auth")) {
                // The camera verifies connections: its live view and settings wait for the code.
                PreferencesUtil prefs = new PreferencesUtil(this);
                prefs.setBoolean("Identi_Code_Need", value.equals("1"));
                prefs.setString("connectauth", value);
            } else if (key.equals("snapshot")) {
                // Photo with video (28677): 1 on.
                new PreferencesUtil(this).setString("snapshot_associate_video", value);
            } else if (key.equals("wakeup")) {
                // Voice wake-up (36864): 1 on.
                getSharedPreferences("zMeRecord", MODE_PRIVATE).edit().putString("hwvoicewakeup", value).commit();
            } else if (key.equals("xunfei")) {
                // The voice command engine (28943): 1 on.
                new PreferencesUtil(this).setString("xunfeivoicewakeup", value);
            } else if (key.equals("voicephoto")) {
                // Voice photo (28947): 0 on.
                new PreferencesUtil(this).setString("voice_voicewakeup_snapshot", value);
            } else if (key.equals("total")) {
                event.setTotalspace(Long.parseLong(value));
            } else if (key.equals("free")) {
                event.setFreespace(Long.parseLong(value));
            } else if (key.equals("common")) {
                event.setCommonvideosize(Long.parseLong(value));
            } else if (key.equals("alarmvideo")) {
                event.setAlarmvideosize(Long.parseLong(value));
            } else if (key.equals("alarmjpg")) {
                event.setAlarmjpgsize(Long.parseLong(value));
            } else if (key.equals("index")) {
                event.setHwvoicewakeupindex(Integer.parseInt(value));
            } else if (key.equals("status")) {
                event.setHwvoicewakeupstatus(Integer.parseInt(value));
            }
        }
        EventBus.getDefault().post(event);
        if (words[0].equals("sysinfo")) {
            post("Message_SharedPerence_Devices_Update");
        }
    }

    /** Writes one command line to the camera and tells cb whether it went. */
    private void send(final String line, final CommMsgCallBack cb) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (order) {
                    boolean sent = false;
                    OutputStream stream = out;
                    if (stream != null) {
                        try {
                            stream.write((line + "\n").getBytes("UTF-8"));
                            stream.flush();
                            sent = true;
                        } catch (IOException e) {
                            Log.e(TAG, "send " + line + ": " + e);
                        }
                    }
                    if (cb != null) {
                        cb.onCommMsgSendResult(sent);
                    }
                }
            }
        });
    }

    public void SendConfigToCarcam(int id, int value, CommMsgCallBack cb) {
        send(id + " " + value, cb);
    }

    public void SendConfigToCarcam(int id, String value, CommMsgCallBack cb) {
        send(id + " " + value, cb);
    }

    public void SendConfigToCarcam(int id, CommMsgCallBack cb) {
        send(String.valueOf(id), cb);
    }

    public void SendSDOpToCarcam(int id, CommMsgCallBack cb) {
        send(String.valueOf(id), cb);
    }

    public void HwVoiceWakeUpSwitchToTrainMode(CommMsgCallBack cb) {
        send(String.valueOf(HW_VOICEWAKEUP_TRAIN_MODE), cb);
    }

    public void HwVoiceWakeUpSwitchToWakeUpMode(CommMsgCallBack cb) {
        send(String.valueOf(HW_VOICEWAKEUP_WAKEUP_MODE), cb);
    }

    public void HwVoiceWakeUpStartTrain(int index, int times, String word, CommMsgCallBack cb) {
        send(HW_VOICEWAKEUP_START_TRAIN + " " + index + " " + times + " " + word, cb);
    }

    public void HwVoiceWakeUpContinueTrain(CommMsgCallBack cb) {
        send(String.valueOf(HW_VOICEWAKEUP_CONTINUE_TRAIN), cb);
    }
}
