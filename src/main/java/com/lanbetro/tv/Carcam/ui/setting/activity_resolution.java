/*
 * Lets the user choose between two resolution modes, stored under "res_mode" as 2 and 3, and marks
 * the chosen row with a visible image. A click sends the level over HTTP through
 * ApiUtils.setSetConfig only while the camera is connected, and moves the mark at once without
 * waiting for an answer. The HTTP callback saves the level to preferences only when the reply text
 * passes its check. A later "setfunc_res_switch_cfg_reply" event confirms or rolls back the mark:
 * failure restores the stored "res_mode", success shows temp_level. The TCP service binding and
 * EventBus registration made in onCreate are released in onDestroy.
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

/**
 * Description : 分辨率配置
 * TCP Key: setfunc_res_switch_cfg_reply
 * 回复0-fail，1-Success；UI界面根据回复来决定更新成当前用户选择的分辨率，还是回滚到旧的分辨率设置
 */
public class activity_resolution extends Activity implements View.OnClickListener {
    private final String TAG = activity_resolution.class.getSimpleName();
    private TextView title;
    private ImageView iv_720_60_res, iv_vga_res;
    RelativeLayout container_720_60, container_vga;
    /**
     * Holds the two mark images; updateUI matches by id across this array, so their order does not
     * matter.
     */
    private ImageView[] views = new ImageView[2];
    private PreferencesUtil preferencesUtil;
    private Dialog dialog;
    private String please_connect_machine;
    /**
     * Starts at 0, which reFreshUI ignores because only modes 2 and 3 are handled; only the
     * handler below changes it.
     */
    private int temp_level = 0;
    private TCPService TCPService;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For this message obj must be a Boolean: true records arg1 as temp_level and moves
            // the mark, false shows the connect-first dialog.
            if (msg.what == 28687) {
                if ((Boolean) msg.obj) {
                    temp_level = msg.arg1;
                    reFreshUI(msg.arg1);
                } else {
                    dialog = new ErrorDialog(activity_resolution.this, please_connect_machine);
                    dialog.show();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resolution);
        TCPService = new TCPService();
        title = (TextView) findViewById(R.id.titleTv);
        title.setText(getString(R.string.machine_Resolution_command));
        container_720_60 = (RelativeLayout) findViewById(R.id.container_720_60);
        container_vga = (RelativeLayout) findViewById(R.id.container_vga);
        container_720_60.setOnClickListener(this);
        container_vga.setOnClickListener(this);

        iv_720_60_res = (ImageView) findViewById(R.id.iv_720_60_res);
        iv_vga_res = (ImageView) findViewById(R.id.iv_vga_res);


        views[0] = iv_720_60_res;
        views[1] = iv_vga_res;

        preferencesUtil = new PreferencesUtil(this);
        preferencesUtil.getString("backvideo", "0").equals("0");
        please_connect_machine = getResources().getString(R.string.please_connect_machine);
        EventBus.getDefault().register(activity_resolution.this);
        GobindService();

       // With the default "-1", or any value other than "2" or "3", neither branch runs and both
       // images keep their layout visibility.
       String temp = preferencesUtil.getString("res_mode", "-1");
        Log.e(TAG, temp);
        if (temp.equalsIgnoreCase("2")) {
            updateUI(iv_720_60_res);
        } else if (temp.equalsIgnoreCase("3")) {
            updateUI(iv_vga_res);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering reply events to an activity that has been
        // destroyed.
        EventBus.getDefault().unregister(this);
        if (TCPService!=null){
            unbindService(TCPService);
        }
    }

    public void back(View view) {
        finish();
    }
    private void GobindService() {
        bindService(new Intent(activity_resolution.this, TCPCommService.class), TCPService, Context.BIND_AUTO_CREATE);
    }


    /**
     * EventBus calls this on the main thread for each BusEvent; only the resolution reply key is
     * handled, and reply codes other than 0 and 1 change nothing.
     */
    public void onEventMainThread(BusEvent event) {

        try {

            if (event.getText().equals("setfunc_res_switch_cfg_reply")) {
                Log.e(TAG, event.getCommandreply() + "");
                if (event.getCommandreply() == 0) {
                    ToastUtil.getShortToast(this, R.string.set_fail);
                    // Rolls the mark back to the stored mode; if that value is missing or not a
                    // number, parseInt throws, the catch below logs it and the mark stays as it
                    // was.
                    reFreshUI(Integer.parseInt(preferencesUtil.getString("res_mode", null)));
                } else if (event.getCommandreply() == 1) {
                    ToastUtil.getShortToast(this, R.string.set_success);
                    reFreshUI(temp_level);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Maps a mode to its row: 2 gives the 720/60 image and 3 the VGA image; any other value leaves
     * the screen as is.
     */
    private void reFreshUI(int resMode) {

        switch (resMode) {
            case 2:
                updateUI(iv_720_60_res);
                break;

            case 3:
                updateUI(iv_vga_res);
                break;
        }
    }

    /**
     * Shows iv and hides every other image in views by comparing ids; for example
     * updateUI(iv_vga_res) makes views[1] visible and views[0] gone.
     */
    private void updateUI(ImageView iv) {

        for (ImageView view : views) {
            if (view.getId() == iv.getId()) {
                view.setVisibility(View.VISIBLE);

            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Without a connection nothing is sent and the mark does not move; only the dialog
        // appears.
        if (!Constant.CarRecordContant.bConnected) {
            dialog = new ErrorDialog(this, please_connect_machine);
            dialog.show();
        } else {
            switch (v.getId()) {
                case R.id.container_720_60:
                    setResolutionLevel(2);
                    // The mark moves before the camera answers; the reply event later keeps it or
                    // rolls it back.
                    reFreshUI(2);
                    break;
                case R.id.container_vga:
                    setResolutionLevel(3);
                    reFreshUI(3);
                    break;
            }
        }
    }

    private void setResolutionLevel(final int level) {
        // Sent along with the level; it is an empty string when nothing was ever saved under
        // "settingValue".
        String lensconfig = preferencesUtil.getString("settingValue", "");
        ApiUtils.setSetConfig(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (result != null) {
                    Log.d("zwh", "请求结果:" + result);
                    // The reply counts as success only when it contains both "0" and "OK"; only
                    // then is the level saved as "2" or "3", which later rollbacks read.
                    if (result.contains("0") && result.contains("OK")) {
                        preferencesUtil.setString("res_mode", level + "");
                        Log.d("zwh", "设置成功");
                    } else {
                        Log.d("zwh", "设置失败");
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Nothing is stored here, and the mark set in onClick is not moved back by this
                // callback.
                Log.d("zwh", "设置分辨率失败" + msg);
            }
        }, VLCApplication.getInstrance().ip, level, lensconfig, 4, preferencesUtil);
    }



    /**
     * Adds nothing beyond calling the parent's pre- and post-execute steps.
     */
    private class CameraSettingsSendRequest extends CameraCommand.SendRequest {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final String r) {
            super.onPostExecute(r);

        }
    }


}
