/*
 * Turns the camera's parking monitor on or off over the TCP link and highlights the active choice
 * by text color. A tap sends 1 (open) or 0 (close) through SendConfigToCarcam with command 28689.
 * The send callback posts the result to the handler, which either highlights that value and keeps
 * it in temp_level, or shows a connect error. The camera's answer then arrives as a BusEvent: a
 * reply of 1 saves temp_level under "enableparkingmonitor", and a reply of 0 restores the saved
 * state. onDestroy unregisters from EventBus, unbinds the service and drops queued handler
 * messages.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.net.service.CommMsgCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import de.greenrobot.event.EventBus;

public class activity_parkmonitor extends Activity implements View.OnClickListener {
    private final String TAG = "activity_parkmonitor";
    private TCPService TCPService;
    private PreferencesUtil preferencesUtil;
    TextView tv_open, tv_close;
    RelativeLayout container_open, container_close;
    /**
     * Index 0 is the open label and index 1 the close label. updateUI recolors both on every call.
     */
    private TextView[] views = new TextView[2];
    private Dialog dialog;
    private String please_connect_machine;
    /**
     * Last value whose send succeeded. It is written to preferences only after the camera replies
     * 1.
     */
    private int temp_level = 0x00;
    /**
     * Same value as the handler's case 1, which dismisses the error dialog if it is showing.
     */
    private final int KillDialog = 0x01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkmonitor);
        // Must be created before GobindService, which passes it to bindService.
        TCPService = new TCPService();
        TextView title = (TextView) findViewById(R.id.titleTv);
        title.setText(getString(R.string.machine_parkMonitor_command));
        tv_open = (TextView) findViewById(R.id.tv_open);
        tv_close = (TextView) findViewById(R.id.tv_close);

        container_close = (RelativeLayout) findViewById(R.id.container_close);
        container_open = (RelativeLayout) findViewById(R.id.container_open);
        container_open.setOnClickListener(this);
        container_close.setOnClickListener(this);

        this.views[0] = this.tv_open;
        this.views[1] = this.tv_close;

        preferencesUtil = new PreferencesUtil(this);
        Resources resources = this.getResources();
        this.please_connect_machine = resources.getString(R.string.please_connect_machine);
        EventBus.getDefault().register(this);

        GobindService();

        String current_parkingmonitor = preferencesUtil.getString("enableparkingmonitor", null);

        Log.e(TAG, "" + current_parkingmonitor);
        // Only a stored "0" shows closed. A missing key or any other value shows open.
        if ("0".equalsIgnoreCase(current_parkingmonitor)) {
            updateUI(tv_close);
        } else {
            updateUI(tv_open);
        }

    }

    /**
     * Created on the UI thread, so posting here moves the send callback's result onto that thread
     * before any view is touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 28689:

                    boolean result = (Boolean) msg.obj;
                    if (result) {
                        // The highlight moves as soon as the send succeeds, before the camera's
                        // reply event arrives.
                        temp_level = msg.arg1;
                        reFreshUI(temp_level);
                    } else {
                        dialog = new ErrorDialog(activity_parkmonitor.this, please_connect_machine);
                        dialog.show();
                    }
                    break;

                case 1:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    break;

            }
        }
    };

    /**
     * Only events whose text is "setfunc_parking_monitor_cfg_reply" are handled. A null text
     * throws inside the try and is only logged.
     */
    public void onEventMainThread(BusEvent event) {
        try {
            if (event.getText().equals("setfunc_parking_monitor_cfg_reply")) {
                Log.e(TAG, "" + event.getCommandreply());
                if (event.getCommandreply() == 0) {
                    Toast.makeText(this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                    // A reply of 0 reverts to the stored "enableparkingmonitor". If that key is
                    // missing, parseInt throws and the catch only logs it. Replies other than 0
                    // and 1 are ignored.
                    reFreshUI(Integer.parseInt(preferencesUtil.getString("enableparkingmonitor", null)));
                } else if (event.getCommandreply() == 1) {
                    Toast.makeText(this, R.string.set_success, Toast.LENGTH_SHORT).show();
                    // temp_level holds the last value the send callback reported as sent; the
                    // camera took it.
                    preferencesUtil.setString("enableparkingmonitor", String.valueOf(temp_level));
                    reFreshUI(temp_level);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.container_open:
                setParkMonitor(1);
                break;

            case R.id.container_close:
                setParkMonitor(0);
                break;


        }
    }

    /**
     * While getmTCPCommService() still returns null, a tap sends nothing and the highlight stays
     * as it is.
     */
    private void setParkMonitor(final int i) {
        if (TCPService.getmTCPCommService() == null)
            return;

        TCPService.getmTCPCommService().SendConfigToCarcam(
                28689, i,
                new CommMsgCallBack() {

                    @Override
                    public void onCommMsgSendResult(boolean result) {

                        Message msg = new Message();
                        msg.what = 28689;
                        // arg1 carries the requested value so the handler knows which label to
                        // highlight.
                        msg.arg1 = i;
                        msg.obj = result;
                        handler.sendMessage(msg);

                    }

                });
    }

    /**
     * Maps 0 to close and 1 to open. Any other value leaves the colors as they are.
     */
    private void reFreshUI(int level) {

        switch (level) {
            case 0:
                updateUI(tv_close);
                break;
            case 1:
                updateUI(tv_open);
                break;


        }

    }

    /**
     * The label with the same id as now turns black, and the other turns light gray.
     */
    private void updateUI(TextView now) {
        for (TextView cur : views) {
            if (cur.getId() == now.getId()) {
                cur.setTextColor(this.getResources().getColor(R.color.black));
            } else {
                cur.setTextColor(this.getResources().getColor(R.color.light_gray));
            }
        }


    }

    /**
     * removeCallbacksAndMessages(null) drops send results still queued for the handler, so none
     * reach the views after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (TCPService != null)
            unbindService(TCPService);
        handler.removeCallbacksAndMessages(null);


    }

    private void GobindService() {
        Intent mIntent = new Intent(activity_parkmonitor.this, TCPCommService.class);
        bindService(mIntent, TCPService, Context.BIND_AUTO_CREATE);
    }

}
