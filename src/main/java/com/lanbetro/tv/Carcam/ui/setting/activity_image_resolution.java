/*
 * Lists eight photo resolutions, 14M down to VGA, as levels 0 to 7, and marks the chosen one with
 * a visible check image. onCreate finds the views by id, binds the TCP communication service and
 * registers on EventBus. It then marks the stored "res_image_mode" value. A click first checks the
 * connection, then sends the level as a CameraCommand URL in an async request, records it in
 * temp_level and marks it at once. The camera's reply comes back as a BusEvent: on success the
 * mark stays on temp_level, and on failure it reverts to the stored "res_mode" level. onDestroy
 * unregisters from EventBus and unbinds the service.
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

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.CameraCommand;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import de.greenrobot.event.EventBus;

import java.net.URL;

/**
 * 图像分辨率页面
 */

public class activity_image_resolution extends Activity implements View.OnClickListener {
    private TextView title;
    RelativeLayout container_12m, container_14m, container_1_2m, container_2m, container_3m, container_5m, container_8m, container_vga;

    private final String TAG = "activity_image_resolution";
    private ImageView iv_12m_res, iv_1_2m_res, iv_14m_res, iv_2m_res, iv_3m_res, iv_5m_res, iv_8m_res, iv_vga_res;
    TextView tv_high_res, tv_low_res;
    /**
     * Index equals level number (0 = 14M … 7 = VGA). It is filled in onCreate before updateUI
     * first walks it.
     */
    private ImageView[] views = new ImageView[8];       //分辨率选择状态UI集合
    private Dialog dialog;
    private String please_connect_machine;
    private PreferencesUtil preferencesUtil;
    //tcp服务
    private TCPService TCPService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_resolution);
        // Created before GobindService passes it to bindService. onDestroy unbinds the same
        // instance.
        TCPService = new TCPService();
        title = (TextView) findViewById(R.id.titleTv);
        title.setText(getString(R.string.machine_Resolution_command));
        container_14m = (RelativeLayout) findViewById(R.id.container_14m);
        container_12m = (RelativeLayout) findViewById(R.id.container_12m);
        container_8m = (RelativeLayout) findViewById(R.id.container_8m);
        container_5m = (RelativeLayout) findViewById(R.id.container_5m);
        container_3m = (RelativeLayout) findViewById(R.id.container_3m);
        container_2m = (RelativeLayout) findViewById(R.id.container_2m);
        container_1_2m = (RelativeLayout) findViewById(R.id.container_1_2m);
        container_vga = (RelativeLayout) findViewById(R.id.container_vga);
        container_14m.setOnClickListener(this);
        container_12m.setOnClickListener(this);
        container_8m.setOnClickListener(this);
        container_5m.setOnClickListener(this);
        container_3m.setOnClickListener(this);
        container_2m.setOnClickListener(this);
        container_1_2m.setOnClickListener(this);
        container_vga.setOnClickListener(this);
        //初始化
        tv_low_res = (TextView) findViewById(R.id.tv_low_res);
        tv_high_res = (TextView) findViewById(R.id.tv_high_res);
        iv_12m_res = (ImageView) findViewById(R.id.iv_12m_res);

        iv_14m_res = (ImageView) findViewById(R.id.iv_14m_res);
        iv_8m_res = (ImageView) findViewById(R.id.iv_8m_res);
        iv_5m_res = (ImageView) findViewById(R.id.iv_5m_res);
        iv_3m_res = (ImageView) findViewById(R.id.iv_3m_res);
        iv_2m_res = (ImageView) findViewById(R.id.iv_2m_res);
        iv_1_2m_res = (ImageView) findViewById(R.id.iv_1_2m_res);
        iv_vga_res = (ImageView) findViewById(R.id.iv_vga_res);

        // This order must match the level numbers used by reFreshUI and setResolutionLevel.
        views[0] = iv_14m_res;
        views[1] = iv_12m_res;
        views[2] = iv_8m_res;
        views[3] = iv_5m_res;
        views[4] = iv_3m_res;
        views[5] = iv_2m_res;
        views[6] = iv_1_2m_res;
        views[7] = iv_vga_res;

        preferencesUtil = new PreferencesUtil(this);
        please_connect_machine = getResources().getString(R.string.please_connect_machine);
        EventBus.getDefault().register(this);
        GobindService();
        //获取当前配置的分辨率
        String res_image_mode = preferencesUtil.getString("res_image_mode", "-1");
        Log.e(TAG, res_image_mode);
        String res =res_image_mode.replace("bg","");
            // First match wins, so longer tokens are tested before shorter ones they contain. For
            // example, "bg12MP" becomes "12MP", which hits the 12MP test before the 2MP test could
            // match it.
            if (res.contains("14MP")){
                //14m
                updateUI(iv_14m_res);
            }else if (res.contains("12MP")){
                //12m
                updateUI(iv_12m_res);
            }else if (res.contains("8MP")){
                //8m
                updateUI(iv_8m_res);
            }else if (res.contains("5MP")){
                //5m
                updateUI(iv_5m_res);
            }else if (res.contains("3MP")){
                //3m
                updateUI(iv_3m_res);
            }else if (res.contains("1_2MP")){
                //1_2m，须在2m之前判断，否则会被"2MP"匹配
                updateUI(iv_1_2m_res);
            }else if (res.contains("2MP")){
                //2m
                updateUI(iv_2m_res);
            }else if (res.contains("VGA")){
                //vga
                updateUI(iv_vga_res);
            }

    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown so no further reply events reach this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (TCPService != null) {
            unbindService(TCPService);
        }
    }

    /**
     * Finishes the activity. It takes a View so it can act as a click handler.
     */
    public void back(View v) {
        this.finish();
    }

    private void GobindService() {
        Intent savaIntent = new Intent(this, TCPCommService.class);
        bindService(savaIntent, TCPService, Context.BIND_AUTO_CREATE);
    }

    // 设备回调
    public void onEventMainThread(BusEvent event) {
        try {
            if (event.getText().equals("setfunc_res_switch_cfg_reply")) {
                Log.e(TAG, "" + event.getCommandreply());
                if (event.getCommandreply() == 0) {
                    //失败
                    ToastUtil.getShortToast(this, R.string.set_fail);
                    reFreshUI(Integer.parseInt(preferencesUtil.getString("res_mode", null)));
                } else if (event.getCommandreply() == 1) {
                    //成功
                    ToastUtil.getShortToast(this, R.string.set_success);
                    // temp_level holds the level last sent, or 0 (14M) if none was.
                    reFreshUI(temp_level);
                }
            }

        } catch (Exception e) {

            Log.e(TAG, e.toString());
        }
    }

    /**
     * Levels outside 0 to 7 fall through the switch and leave the marks unchanged.
     */
    private void reFreshUI(int level) {
        switch (level) {
            case 0:
                //14m
                updateUI(iv_14m_res);
                break;
            case 1:
                //12m
                updateUI(iv_12m_res);
                break;
            case 2:
                //8m
                updateUI(iv_8m_res);
                break;
            case 3:
                //5m
                updateUI(iv_5m_res);
                break;
            case 4:
                //3m
                updateUI(iv_3m_res);
                break;
            case 5:
                //2m
                updateUI(iv_2m_res);
                break;
            case 6:
                //1_2m
                updateUI(iv_1_2m_res);
                break;
            case 7:
                //vga
                updateUI(iv_vga_res);
                break;
        }
    }

    /**
     * Compares ids, so exactly one image in views is VISIBLE when the ids are distinct, and the
     * rest are GONE.
     */
    private void updateUI(ImageView iv) {
        for (ImageView view : views) {
            if (view.getId() == iv.getId())
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // TCP 连接检测
        if (!Constant.CarRecordContant.bConnected) {
            //没有连接
            dialog = new ErrorDialog(this, please_connect_machine);
            dialog.show();
            return;
        }
        // Each case sends its level, then marks it at once. The reply event later confirms or
        // reverts the mark.
        switch (v.getId()) {
            //一共8个档次
            case R.id.container_14m:
                //14m
                setResolutionLevel(0);
                reFreshUI(0);
                break;
            case R.id.container_12m:
                //12m
                setResolutionLevel(1);
                reFreshUI(1);
                break;
            case R.id.container_8m:
                //8m
                setResolutionLevel(2);
                reFreshUI(2);
                break;
            case R.id.container_5m:
                //5m
                setResolutionLevel(3);
                reFreshUI(3);
                break;
            case R.id.container_3m:
                //3m
                setResolutionLevel(4);
                reFreshUI(4);
                break;
            case R.id.container_2m:
                //2m
                setResolutionLevel(5);
                reFreshUI(5);
                break;
            case R.id.container_1_2m:
                //1_2m
                setResolutionLevel(6);
                reFreshUI(6);
                break;
            case R.id.container_vga:
                //vga
                setResolutionLevel(7);
                reFreshUI(7);
        }
    }



    //***********************************测试方法***************************************

    private void setResolutionLevel(int level) {
        // Stored before sending so that a success reply re-marks this level. It changes even if no
        // URL is built and nothing is sent.
        temp_level = level;
        // When this returns null, no request is made and the click leaves only the local mark
        // changed.
        URL testUrl = CameraCommand.commandSetimageresolutionUrl(level, null);
        if (testUrl != null) {
            Log.d("zwh", "设置图片解析度" + testUrl);
            CameraSettingsSendRequest send = new CameraSettingsSendRequest();
            send.execute(testUrl);
        }
    }

    private class CameraSettingsSendRequest extends CameraCommand.SendRequest {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Both overrides only call the inherited CameraCommand.SendRequest behaviour.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Starts at 0, which is the 14M level.
     */
    private int temp_level = 0;     //当前获取的分辨率级别

    /**
     * Acts only on what 28687, and obj must be a non-null Boolean. True stores and marks arg1 as
     * the current level. False shows the please-connect error dialog and leaves the marks as they
     * are.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 28687){
                Boolean isSuccessful = (Boolean) msg.obj;
                if (isSuccessful){
                    //设置成功
                    temp_level = msg.arg1;
                    reFreshUI(msg.arg1);
                }else {
                    //设置失败
                    dialog = new ErrorDialog(activity_image_resolution.this,please_connect_machine);
                    dialog.show();
                }
            }
        }
    };

}
