/*
 * Shows and toggles the camera's voice-wakeup setting, and shows the take-photo command row when a
 * stored flag enables it. The current state is kept as "1" or "0" under "hwvoicewakeup" in the
 * "zMeRecord" preferences. changeVoiceEnable sends the opposite value as command 36864 through
 * TCPCommService. The handler writes the new value and swaps the switch image only when the send
 * reports success. The service is bound in onStart and unbound in onStop.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.service.CommMsgCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

public class activity_voice_command extends BaseActivity {


    private final String TAG = "activity_voice_command";
    @BindView(id = R.id.container_tkphoto)
    private RelativeLayout container_tkphoto;
    @BindView(id = R.id.switch_yanzheng)
    private ImageView switch_yanzheng;
    @BindView(id = R.id.titleTv)
    private TextView title;
    /**
     * Holds the voice state; written only in the handler after a successful send.
     */
    private SharedPreferences sp;
    private Dialog dialog;
    private PreferencesUtil preferencesUtil;
    /**
     * Created in initData and used by onStart to bind, so initData must have run before onStart.
     */
    private TCPService TCPService;
    private String please_connect_machine;
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_voice_command);
    }

    @Override
    public void initData() {
        super.initData();
        please_connect_machine = getString(R.string.please_connect_machine);
        title.setText(getString(R.string.machine_voice_command));
        TCPService = new TCPService();
        sp = getSharedPreferences("zMeRecord", MODE_PRIVATE);
        // Anything other than "1" shows the off image, including the default "-1" when nothing is
        // stored.
        String enable = sp.getString("hwvoicewakeup", "-1");
        if (enable.equalsIgnoreCase("1")) {
            Log.e(TAG, "语音功能开启");
            switch_yanzheng.setImageDrawable(getResources().getDrawable(
                    R.drawable.switch_on));
        } else if (enable.equalsIgnoreCase("0")) {
            Log.e(TAG, "语音功能关闭");
            switch_yanzheng.setImageDrawable(getResources().getDrawable(
                    R.drawable.switch_off));
        } else {
            Log.e(TAG, "语音功能未知");
            switch_yanzheng.setImageDrawable(getResources().getDrawable(
                    R.drawable.switch_off));
        }
        preferencesUtil = new PreferencesUtil(this);
    }


    /**
     * Toggles from the stored value, not the image: "1" sends 0, "0" sends 1, and any other value,
     * such as the default "-1", sends nothing. A state that is not stored cannot be changed from
     * here, and the tap is dropped silently if the service is not bound.
     */
    public void changeVoiceEnable(View v) {
        if (!Constant.CarRecordContant.bConnected) {
            dialog = new ErrorDialog(this, please_connect_machine);
            dialog.show();
            return;
        }
        // Kept at 1 for the "0" branch; the "1" branch overwrites it with 0.
        int mark = 1;
        String enable = sp.getString("hwvoicewakeup", "-1");
        if (enable.equalsIgnoreCase("1")) {
            Log.e(TAG, "语音功能已经开启，要将其关闭");
            mark = 0;
            if (TCPService.getmTCPCommService() == null) {
                return;
            }
            TCPService.getmTCPCommService().SendConfigToCarcam(
                    36864, mark,
                    new CommMsgCallBack() {

                        @Override
                        public void onCommMsgSendResult(boolean sent) {
                            Message msg = new Message();
                            msg.what = 36864;
                            // arg1 carries the target state to the handler and matches mark in
                            // this branch.
                            msg.arg1 = 0;
                            msg.obj = sent;
                            handler.sendMessage(msg);
                        }
                    });
        } else if (enable.equalsIgnoreCase("0")) {
            Log.e(TAG, "语音功能已经关闭，要将其开启");
            if (TCPService.getmTCPCommService() == null) {
                return;
            }
            TCPService.getmTCPCommService().SendConfigToCarcam(
                    36864, mark,
                    new CommMsgCallBack() {

                        @Override
                        public void onCommMsgSendResult(boolean sent) {
                            Message msg = new Message();
                            msg.what = 36864;
                            msg.arg1 = 1;
                            msg.obj = sent;
                            handler.sendMessage(msg);
                        }
                    });
        } else {
            Log.e(TAG, "语音功能未知");
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 36864:
                    // A failed send changes nothing. The state is saved when the send succeeds,
                    // without waiting for any reply from the camera.
                    if ((Boolean) msg.obj) {
                        if (msg.arg1 == 0) {
                            // commit writes synchronously, so the next tap reads the new value.
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("hwvoicewakeup", "0");
                            editor.commit();
                            switch_yanzheng.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.switch_off));
                        } else if (msg.arg1 == 1) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("hwvoicewakeup", "1");
                            editor.commit();
                            switch_yanzheng.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.switch_on));
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Read on each return to the screen, so a command learned meanwhile shows at once.
        // 0 hides the take-photo row and 1 shows it. Other values keep the layout's own
        // visibility.
        int tmp = preferencesUtil.getPreferences().getInt("SPKeyVoiceCommandTakePhoto", 0);
        switch(tmp){
            case 0:
                container_tkphoto.setVisibility(View.GONE);
                break;
            case 1:
                container_tkphoto.setVisibility(View.VISIBLE);
                break;
        }
        // Bound on every onStart and released in onStop, so each visible period has one bind and
        // one unbind.
        Intent intent = new Intent(activity_voice_command.this, TCPCommService.class);
        bindService(intent, TCPService, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (TCPService != null) {
            unbindService(TCPService);
        }
    }

    /**
     * Opens activity_choose_command_add only while connected; otherwise it shows the same error
     * dialog as changeVoiceEnable.
     */
    public void addCommand(View v) {
        if (!Constant.CarRecordContant.bConnected) {
            dialog = new ErrorDialog(this, please_connect_machine);
            dialog.show();
            return;
        }
        showActivity(this, activity_choose_command_add.class);
    }

}
