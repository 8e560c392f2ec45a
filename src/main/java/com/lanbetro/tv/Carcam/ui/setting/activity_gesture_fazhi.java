/*
 * Lets the user pick a low, medium or high gesture trigger level for the connected camera. On
 * create it binds TCPCommService and marks the level stored under "gesture_trigger_level", or
 * medium if none or an unknown value is stored. A click, allowed only while connected, sends
 * config command 28695 through the bound service. Its send result reaches the handler, which keeps
 * the level in temp_level. The mark moves only when the "setfunc_gesture_trigger_level_reply"
 * event arrives: on success temp_level is saved and marked, and on failure the stored level is
 * marked again.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.net.service.CommMsgCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class activity_gesture_fazhi extends Activity implements View.OnClickListener {

    private final String TAG = "activity_gesture_fazhi";
    private ImageView iv_high;
    private ImageView iv_medium;
    private ImageView iv_low;
    private RelativeLayout container_low;
    private RelativeLayout container_medium;
    private RelativeLayout container_high;

    /**
     * Holds the high, medium and low marks; changeSensible shows only the one whose id matches.
     */
    private List<ImageView> views = new ArrayList<>();

    private PreferencesUtil preferencesUtil;
    private final int new_level_high = 2;
    private final int new_level_medium = 1;
    private final int new_level_low = 0;
    /**
     * Level of the last send that reported true; it starts at medium, matching the screen's
     * default mark.
     */
    private int temp_level = 1;
    private Dialog dialog;
    private String please_connect_machine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_fazhi);
        EventBus.getDefault().register(this);
        initViews();
        please_connect_machine = getResources().getString(R.string.please_connect_machine);
        // Created before GobindService passes it to bindService; setGSensorLevel reads the bound
        // service from it.
        TCPService = new TCPService();
        GobindService();

    }

    public void back(View view) {
        this.finish();
    }

    private void initViews() {
        preferencesUtil = new PreferencesUtil(this);

        iv_high = (ImageView) this.findViewById(R.id.iv_high);
        iv_medium = (ImageView) this.findViewById(R.id.iv_medium);
        iv_low = (ImageView) this.findViewById(R.id.iv_low);
        views.add(iv_high);
        views.add(iv_medium);
        views.add(iv_low);
        TextView title = (TextView) this.findViewById(R.id.titleTv);
        title.setText(getResources().getString(R.string.machine_gesture_trigger));

        //选择灵敏度按钮区域
        container_high = (RelativeLayout) this.findViewById(R.id.container_high);
        container_medium = (RelativeLayout) this.findViewById(R.id.container_medium);
        container_low = (RelativeLayout) this.findViewById(R.id.container_low);
        container_high.setOnClickListener(this);
        container_medium.setOnClickListener(this);
        container_low.setOnClickListener(this);

        String sensitivity = preferencesUtil.getString("gesture_trigger_level", null);
        // A missing key and any value other than "0", "1" or "2" both fall back to medium.
        if (sensitivity != null) {
            if (sensitivity.equals("0")) {
                changeSensible(iv_low);
            } else if (sensitivity.equals("1")) {
                changeSensible(iv_medium);
            } else if (sensitivity.equals("2")) {
                changeSensible(iv_high);
            } else {
                changeSensible(iv_medium);
            }
        } else {
            changeSensible(iv_medium);
        }
    }




    public void onEventMainThread(BusEvent event) {
        if (event.getText().equals("setfunc_gesture_trigger_level_reply")) {
            Log.e(TAG,event.getCommandreply()+"");// 指令返回的结果
            // With "2" stored and a refused change to 0, the mark goes back to high.
            if (event.getCommandreply()==0){
                Toast.makeText(this,R.string.set_fail,Toast.LENGTH_SHORT).show();
                // With no level stored, the mark returns to medium, as the screen opened.
                int sensitivity = Integer.parseInt(preferencesUtil.getString("gesture_trigger_level",new_level_medium + ""));
                reFreshUI(sensitivity);
            }else if (event.getCommandreply() == 1 ){
                Toast.makeText(this,R.string.set_success,Toast.LENGTH_SHORT).show();
                // The link hands the send result to the handler before the reply, so temp_level is
                // the level the camera just took.
                preferencesUtil.setString("gesture_trigger_level", temp_level + "");
                reFreshUI(temp_level);
            }
        }
    }


    /**
     * Maps 0, 1 and 2 through the level constants to the low, medium and high marks; other values
     * change nothing.
     */
    private void reFreshUI(int sensitivity) {
        Log.e(TAG,"reFreshUI");
        switch (sensitivity) {

            case new_level_low:
                changeSensible(iv_low);
                break;
            case new_level_medium:
                changeSensible(iv_medium);
                break;
            case new_level_high:
                changeSensible(iv_high);
                break;
        }
    }


    @Override
    public void onClick(View v) {

        if(!Constant.CarRecordContant.bConnected){
            dialog = new ErrorDialog(this,please_connect_machine);
            dialog.show();
            return ;
        }

        // A click only sends the level; the mark waits for the reply event.
        switch (v.getId()) {
            case R.id.container_high:
                setGSensorLevel(2);
                break;
            case R.id.container_medium:
                setGSensorLevel(1);
                break;
            case R.id.container_low:
                setGSensorLevel(0);
                break;
        }
    }

    /**
     * ServiceConnection to TCPCommService, bound with BIND_AUTO_CREATE and unbound in onDestroy;
     * setGSensorLevel asks it for the service on every click.
     */
    private TCPService TCPService; // 用来Bind的一个TCPService实例

    /**
     * bind TCPService
     */
    private void GobindService() {
        // 绑定TCPService
        bindService(new Intent(this, TCPCommService.class),
                TCPService,
                Context.BIND_AUTO_CREATE);
    }

    private void setGSensorLevel(final int level) {
        // With no service available, the click is dropped with no toast or dialog.
        if (TCPService.getmTCPCommService() == null)
            return;
        // 28695: gesture trigger level config command
        TCPService.getmTCPCommService().SendConfigToCarcam(28695,
                level, new CommMsgCallBack() {
                    @Override
                    public void onCommMsgSendResult(boolean result) {
                        // The send result is wrapped in a Message, with the level in arg1 and the
                        // result in obj, so that the handler deals with it on the main thread.
                        final Message msg = new Message();
                        msg.what = 28695;
                        msg.arg1 = level;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
    }


    private void changeSensible(ImageView iv) {
        for(ImageView iv1:views){
            if (iv1.getId() == iv.getId()){
                iv1.setVisibility(View.VISIBLE);
            }else{
                iv1.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Created as an activity field on the main thread, so handleMessage runs there. A true result
     * stores the level for the reply event, and a false one shows the failure toast and leaves
     * temp_level as it was.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 28695) {
                boolean result = (boolean) msg.obj;
                if (result) {
                    temp_level = msg.arg1;
                } else {
                    Toast.makeText(activity_gesture_fazhi.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and unbinds the connection created in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (TCPService != null){
            unbindService(TCPService);
        }
    }
}
