/*
 * Lets the user pick one of two resolution levels for the connected camera, showing a check image
 * only on the chosen row. On create it binds TCPCommService, then marks the level saved under
 * "res_flicker_mode". A click, allowed only while connected, records the level in temp_level,
 * sends it over HTTP through ApiUtils.setSetConfig and marks it at once; the HTTP callback only
 * logs. The "setfunc_res_switch_cfg_reply" event from EventBus then either keeps the mark at
 * temp_level or moves it back to the level stored under "res_mode".
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.CameraCommand;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import de.greenrobot.event.EventBus;

import org.videolan.libvlc.VLCApplication;

public class activity_flicker extends Activity implements View.OnClickListener {

    private final String TAG = "activity_flicker";
    private TextView tv_low_res;
    private TextView tv_high_res;
    private ImageView iv_low_res;
    private ImageView iv_high_res;
    /**
     * Index 0 holds the low mark and index 1 the high mark, so updateUI can walk both by id.
     */
    private ImageView[] views = new ImageView[2];

    private PreferencesUtil preferencesUtil;
    /**
     * Level sent by the last click; a success reply marks this level.
     */
    private int temp_level = 0;
    private Dialog dialog;
    private String please_connect_machine;
    RelativeLayout container_low;
    RelativeLayout container_high;
    private TextView title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flicker);
        // Must exist before GobindService runs, since bindService takes it as the connection;
        // onDestroy unbinds the same object.
        TCPService = new TCPService();
        title = (TextView) findViewById(R.id.titleTv);
        title.setText(getString(R.string.machine_Resolution_command));
        container_low = (RelativeLayout) findViewById(R.id.container_low);
        container_high = (RelativeLayout) findViewById(R.id.container_high);
        container_low.setOnClickListener(this);
        container_high.setOnClickListener(this);
        tv_low_res = (TextView) findViewById(R.id.tv_low_res);
        tv_high_res = (TextView) findViewById(R.id.tv_high_res);


        iv_low_res = (ImageView) findViewById(R.id.iv_low_res);
        iv_high_res = (ImageView) findViewById(R.id.iv_high_res);
        views[0] = iv_low_res;
        views[1] = iv_high_res;
        preferencesUtil = new PreferencesUtil(this);
        please_connect_machine = getResources().getString(R.string.please_connect_machine);


        EventBus.getDefault().register(this);
        GobindService();
        String flicker_mode = preferencesUtil.getString("res_flicker_mode","0");
        // The stored value may carry a "bg" prefix, which is dropped first; "bg1" becomes "1" and
        // marks high.
        flicker_mode = flicker_mode.replace("bg","");
        Log.e(TAG,flicker_mode);
        // contains is used, not equals, so a value holding both digits, such as "10", takes this
        // first branch and marks low. A value with neither digit leaves the marks as the layout
        // set them.
        if(flicker_mode.contains("0")){
            updateUI(iv_low_res);
        }else if(flicker_mode.contains("1")){
            updateUI(iv_high_res);
        }

    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (TCPService != null){
            unbindService(TCPService);
        }
    }

    public void back(View view) {
        this.finish();
    }


    /**
     * ServiceConnection for TCPCommService, bound with flag 1, which is Context.BIND_AUTO_CREATE.
     */
    private TCPService TCPService; // 用来Bind的一个TCPService实例
    /**
     * bind TCPService
     */

    private void GobindService() {
        // 绑定TCPService
        bindService(new Intent(this, TCPCommService.class), TCPService, 1);
    }

    /**
     * Receives EventBus replies on the main thread; other event texts are ignored.
     */
    public void onEventMainThread(BusEvent event) {
        try {
            if (event.getText().equals("setfunc_res_switch_cfg_reply")) {
                Log.e(TAG, event.getCommandreply() + "");// 指令返回的结果
                // A reply of 0 means the change was refused, so the mark returns to the level in
                // "res_mode". If that key is missing, parseInt(null) throws and the catch only
                // logs, leaving the mark where the click put it.
                if (event.getCommandreply() == 0) {
                    ToastUtil.getShortToast(this, R.string.set_fail);
                    int sensitivity = Integer.parseInt(preferencesUtil.getString("res_mode", null));
                    reFreshUI(sensitivity);
                } else if (event.getCommandreply() == 1) {
                    ToastUtil.getShortToast(this, R.string.set_success);
                    // temp_level holds the level last sent.
                    reFreshUI(temp_level);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }


    /**
     * Maps 0 to the low mark and 1 to the high mark; any other value changes nothing.
     */
    private void reFreshUI(int res) {

        switch (res) {

            case 0:
                updateUI(iv_low_res);
                break;
            case 1:
                updateUI(iv_high_res);
                break;
        }
    }

    private void updateUI(ImageView iv) {

        for(ImageView iv1:views){

            // Rows match by view id, so only the passed image stays visible.
            if (iv1.getId() == iv.getId()){
                iv1.setVisibility(View.VISIBLE);
            }else{
                iv1.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onClick(View v) {

        // Without a camera link nothing is sent, and an error dialog asks the user to connect.
        if (!Constant.CarRecordContant.bConnected) {
            dialog = new ErrorDialog(this, please_connect_machine);
            dialog.show();
            return;
        }
        switch (v.getId()) {

            case R.id.container_low:
                setResolutionLevel(0);
                // The mark moves before any reply arrives; a failure reply moves it back.
                reFreshUI(0);
                break;

            case R.id.container_high:
                setResolutionLevel(1);
                reFreshUI(1);
                break;
        }
    }


    private void setResolutionLevel(int level){
        temp_level = level;
        // Sent along with the level, the camera IP and the fixed argument 11.
        String basicmode =  preferencesUtil.getString("settingValue","");
        ApiUtils.setSetConfig(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = responseInfo.result;
                if(response != null){
                    Log.d( "zwh" ,"请求结果:" +response);
                    // Success needs both "0" and "OK" in the response, but either outcome is only
                    // logged.
                    if(response.contains("0") && response.contains("OK")){
                        Log.d( "zwh" ,"设置成功");
                    }else{
                        Log.d( "zwh" ,"设置失败");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d( "zwh" ,"设置分辨率失败" +s);
            }
        }, VLCApplication.getInstrance().ip,level,basicmode,11,preferencesUtil);
    }


    private class CameraSettingsSendRequest extends CameraCommand.SendRequest {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }



    /**
     * A true result for message 28687 sets temp_level and the mark from arg1; a false one shows
     * the connect dialog.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 28687: reply of the resolution switch config command
            if (msg.what == 28687) {
                boolean result = (boolean) msg.obj;
                if (result) {
                    temp_level = msg.arg1;
                    reFreshUI(msg.arg1);
                } else {
                    dialog = new ErrorDialog(activity_flicker.this, please_connect_machine);
                    dialog.show();
                }
            }
        }
    };

}
