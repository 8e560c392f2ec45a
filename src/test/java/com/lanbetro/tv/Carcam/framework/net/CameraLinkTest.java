/*
 * Robolectric tests check the app's link to the camera that Host serves at Host.CAMERA_ADDRESS,
 * using three paths: binding TCPCommService, TCP commands whose replies come back as named events
 * from Host.event, and HTTP configuration reads and writes through ApiUtils. setUp launches the
 * app, binds the service through a TCPService connection, and polls until that connection hands
 * back the bound service. Replies arrive asynchronously, so each test polls with Host.idleUntil
 * before it asserts. tearDown calls Host.stop so the next test starts fresh.
 */
package com.lanbetro.tv.Carcam.framework.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.lanbetro.tv.Carcam.Host;
import com.lanbetro.tv.Carcam.Screens;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.videolan.libvlc.VLCApplication;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraLinkTest {
    /**
     * The ServiceConnection the tests send through; getmTCPCommService returns null until binding
     * completes.
     */
    private TCPService connection;

    @Before
    public void setUp() throws Exception {
        Screens.launch();
        connection = new TCPService();
        RuntimeEnvironment.getApplication().bindService(new Intent(RuntimeEnvironment.getApplication(),
                TCPCommService.class), connection, Context.BIND_AUTO_CREATE);
        // Without this wait, the first send in a test would dereference a null service.
        Host.idleUntil(() -> connection.getmTCPCommService() != null);
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void connectsToTheCameraAtTheGatewayAndNoticesWhenItGoes() throws Exception {
        assertTrue(Constant.CarRecordContant.bConnected);
        assertEquals(Host.CAMERA_ADDRESS, VLCApplication.getInstrance().ip);
        // The model is known only after the system-info event arrives, so the wait must come
        // before reading it.
        Host.idleUntil(() -> Host.event("got_sys_info") != null);
        assertEquals(StandInCamera.MODEL, Host.event("got_sys_info").getModel());
        assertEquals(StandInCamera.MODEL, TCPCommService.ProductModel);

        // Dropping Wi-Fi should clear bConnected and reset ProductModel to "unknow", and the test
        // checks both once the disconnect event is seen.
        Host.wifi(false);
        Host.idleUntil(() -> Host.event("wifidisconnected") != null);
        assertFalse(Constant.CarRecordContant.bConnected);
        assertEquals("unknow", TCPCommService.ProductModel);
    }

    @Test
    public void eachTcpCommandComesBackAsItsReplyEvent() throws Exception {
        // The send result comes first, even a slow one: the reply is posted only after it.
        AtomicReference<Boolean> sentBeforeReply = new AtomicReference<Boolean>();
        // Sends value 2 under TCP id 28695. The callback sleeps 300 ms before it records whether
        // the send succeeded and whether the reply event is still absent.
        connection.getmTCPCommService().SendConfigToCarcam(28695, 2, sent -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
            // This stores false either if the send failed or if the reply was posted during the
            // sleep, so the assertion below fails in both cases.
            sentBeforeReply.set(sent && Host.event("setfunc_gesture_trigger_level_reply") == null);
        });
        // The test waits for the callback's result and for the reply together, so a callback still
        // sleeping is never read as null.
        Host.idleUntil(() -> sentBeforeReply.get() != null && Host.event("setfunc_gesture_trigger_level_reply") != null);
        assertTrue(sentBeforeReply.get());
        assertEquals(1, Host.event("setfunc_gesture_trigger_level_reply").getCommandreply());
        // Host.camera keeps TCP settings as strings keyed by id, so value 2 is stored as "2".
        assertEquals("2", Host.camera.tcpSettings.get(28695));

        // A null callback is accepted here. The reply event carries three sizes, and each must be
        // positive.
        connection.getmTCPCommService().SendSDOpToCarcam(32777, null);
        Host.idleUntil(() -> Host.event("get_file_info_reply") != null);
        BusEvent sizes = Host.event("get_file_info_reply");
        assertTrue(sizes.getCommonvideosize() > 0 && sizes.getAlarmvideosize() > 0 && sizes.getAlarmjpgsize() > 0);

        connection.getmTCPCommService().SendConfigToCarcam(32785, null);
        Host.idleUntil(() -> Host.event("delete_carcam_alarm_img_reply") != null);
        // After id 32785 is acknowledged, the camera's Photo folder must be empty.
        assertEquals(0, Host.camera.files("Photo").length);

        // A command the camera has no such function for.
        connection.getmTCPCommService().SendConfigToCarcam(28673, null);
        Host.idleUntil(() -> Host.event("setfunc_connect_auth_reply") != null);
        // The reply code here is 2, against 1 for the applied command above.
        assertEquals(2, Host.event("setfunc_connect_auth_reply").getCommandreply());
    }

    @Test
    public void aConfigSetChangesWhatTheNextGetReturns() throws Exception {
        // The first test shows that this ip is the camera's address once connected.
        String ip = VLCApplication.getInstrance().ip;
        final AtomicReference<String> reply = new AtomicReference<String>();
        // Both branches set reply to a non-null value, so the wait ends on failure too. A failure
        // then breaks the split below.
        RequestCallBack<String> callBack = new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                reply.set(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                reply.set("failed " + msg);
            }
        };
        ApiUtils.getConfig(callBack, ip);
        Host.idleUntil(() -> reply.get() != null);
        // The text after "DVRGetConfig=" is the camera's fields joined by "$", and it must match
        // Host.camera.config exactly.
        String settingValue = reply.get().split("DVRGetConfig=")[1];
        assertEquals(String.join("$", Host.camera.config), settingValue);

        PreferencesUtil prefs = new PreferencesUtil(RuntimeEnvironment.getApplication());
        // The reply is cleared before each request so the wait cannot pass on the previous answer.
        reply.set(null);
        // The settings are written back with 2 and 5 as arguments. The check below expects "2" at
        // $-field index 5, so fields "a$b$c$d$e$f" would read back as "a$b$c$d$e$2".
        ApiUtils.setSetConfig(callBack, ip, 2, settingValue, 5, prefs);
        Host.idleUntil(() -> reply.get() != null);
        assertTrue(reply.get().contains("OK"));

        reply.set(null);
        ApiUtils.getConfig(callBack, ip);
        Host.idleUntil(() -> reply.get() != null);
        assertEquals("2", reply.get().split("DVRGetConfig=")[1].split("\\$")[5]);
    }
}
