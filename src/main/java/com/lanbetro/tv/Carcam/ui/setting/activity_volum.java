/*
 * Shows the sensitivity choice screen with four options (high, medium, low and off) and sends the
 * chosen level to the connected device over HTTP. initData reads the firmware version and the last
 * stored level from preferences, marks the stored option and binds the TCP service. A tap first
 * checks the global connection flag, then fires the HTTP request and moves the checkmark at once
 * without waiting for the reply, which is only logged. The four check images share one list, and
 * changeSensible keeps exactly one of them visible.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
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
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.CameraCommand;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.VLCApplication;

public class activity_volum extends BaseActivity implements View.OnClickListener {
    private final String TAG = "activity_volum";
    private Dialog dialog;
    private String please_connect_machine;
    private String please_update_hv;

    /**
     * Set by compareHardVersion. It is true for a numeric version of 16 or more and for a version
     * that fails to parse, and false for a missing or lower one.
     */
    private boolean ifNewImapact = false;
    /**
     * Filled in initData in the order high, medium, low, off. changeSensible walks it to show one
     * image and hide the rest.
     */
    private List<ImageView> views = new ArrayList<ImageView>();

    private final int level_high = 6;
    private final int level_medium = 7;
    private final int level_low = 8;

    private final int new_level_high = 8;
    private final int new_level_medium = 12;
    private final int new_level_low = 14;
    //关闭
    private final int level_shutdown = 0xfe;
    private int temp_level = level_medium;

    @BindView(id = R.id.container_shutdown)
    private RelativeLayout rl_shut;
    @BindView(id = R.id.container_high)
    private RelativeLayout rl_high;
    @BindView(id = R.id.container_medium)
    private RelativeLayout rl_medium;
    @BindView(id = R.id.container_low)
    private RelativeLayout rl_low;

    @BindView(id = R.id.tv_shutdown)
    private TextView tv_shut;
    @BindView(id = R.id.tv_high)
    private TextView tv_high;
    @BindView(id = R.id.tv_medium)
    private TextView tv_medium;
    @BindView(id = R.id.tv_low)
    private TextView tv_low;

    @BindView(id = R.id.iv_high)
    private ImageView iv_high;
    @BindView(id = R.id.iv_low)
    private ImageView iv_low;
    @BindView(id = R.id.iv_medium)
    private ImageView iv_medium;
    @BindView(id = R.id.iv_shutdown)
    private ImageView iv_shutdown;

    @BindView(id = R.id.titleTv)
    private TextView title;
    private PreferencesUtil preferencesUtil;
    private TCPService TCPService;

    /**
     * Messages with what 0x7009 carry a boolean success in obj and a level in arg1. On success the
     * level goes into temp_level; otherwise a failure toast is shown. arg2 values 0 and 1 take the
     * same path, and other arg2 values do nothing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x7009) {
                boolean temp = (boolean) msg.obj;
                if (msg.arg2 == 0) {
                    if (temp) {
                        temp_level = msg.arg1;
                    } else {
                        ToastUtil.getShortToast(activity_volum.this, R.string.set_fail);
                    }
                } else if (msg.arg2 == 1) {
                    if (temp) {
                        temp_level = msg.arg1;
                    } else ToastUtil.getShortToast(activity_volum.this, R.string.set_fail);

                }
            }
        }
    };
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_volum);
    }

    @Override
    public void initData() {
        super.initData();
        Resources resources = getResources();
        title.setText(getString(R.string.sensible));


        please_connect_machine = resources.getString(R.string.please_connect_machine);
        please_update_hv = resources.getString(R.string.please_update_hv);

        EventBus.getDefault().register(this);
        // The version comes from the zzService preferences and is null when never saved, which
        // compareHardVersion treats as old firmware.
        String hv = getSharedPreferences("zzService",MODE_PRIVATE).getString("hv",null);
        Log.e(TAG,"当前固件版本 : " + hv);
        compareHardVersion(hv);
        // Created without a callback; bound by GobindService and unbound in onDestroy.
        TCPService = new TCPService();
        GobindService();

        preferencesUtil = new PreferencesUtil(this);
        rl_high.setOnClickListener(this);
        rl_medium.setOnClickListener(this);
        rl_low.setOnClickListener(this);
        rl_shut.setOnClickListener(this);
        views.add(iv_high);
        views.add(iv_medium);
        views.add(iv_low);
        views.add(iv_shutdown);

        // The stored value is tested with contains in the order 1, 2, 3, 0, so the first digit
        // found wins. For example, "2" marks medium, "30" marks low, and a null or unmatched value
        // falls back to high.
        String level = preferencesUtil.getString("video_volum", null);
        Log.d("zwh","gsensor="+level);
        if (level != null){
            if (level.contains("1")){
                changeSensible(iv_high);
            }else if (level.contains("2")){
                changeSensible(iv_medium);
            }else if (level.contains("3")){
                changeSensible(iv_low);
            }else if (level.contains("0")){
                changeSensible(iv_shutdown);
            }else {
                changeSensible(iv_high);
            }
        }else {
            changeSensible(iv_high);
        }
    }

    /**
     * 比较固件版本，记录是否为新版本
     */
    private void compareHardVersion(String hv){
        try {
            if (hv == null){
                ifNewImapact = false;
                return;
            }
            // Example: "15" gives false and "16" gives true. A non-numeric string such as "v2"
            // throws NumberFormatException and lands in the catch, which sets true.
            int version = Integer.parseInt(hv);
            if (version < 16){
                Log.d(TAG,"是1.5之前老版本");
                ifNewImapact = false;
            }else {
                ifNewImapact = true;
                Log.d(TAG,"是1.5之后老版本");
            }
        }catch (Exception ex){
            Log.e(TAG,ex.toString());
            ifNewImapact = true;
        }
    }

    /**
     * greenrobot EventBus rejects register for a class with no onEvent methods, so this empty
     * handler lets the registration in initData succeed.
     */
    public void onEventMainThread(BusEvent event) {
    }
    @Override
    protected void onDestroy() {
        if (TCPService != null)
            unbindService(TCPService);
        super.onDestroy();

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


    private void GobindService() {
        Intent intent = new Intent(this, TCPCommService.class);
        bindService(intent, TCPService, BIND_AUTO_CREATE);
    }

    /**
     * 设置监听、刷新ui
     */
    @Override
    public void onClick(View v) {
        // With no device connection, an error dialog is shown, and neither the request nor the
        // checkmark change happens.
        if (!Constant.CarRecordContant.bConnected) {
            dialog = new ErrorDialog(this, please_connect_machine);
            dialog.show();
            return;
        }
        switch (v.getId()) {
            case R.id.container_high:
                // The checkmark moves right away. The request's reply is only logged, so the
                // checkmark neither waits for it nor depends on it.
                setGSensorLevel(1);
                reFreshUI(1);
                break;
            case R.id.container_medium:
                setGSensorLevel(2);
                reFreshUI(2);
                break;
            case R.id.container_low:
                setGSensorLevel(3);
                reFreshUI(3);
                break;
            case R.id.container_shutdown:
                setGSensorLevel(0);
                reFreshUI(0);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the level to the device at the application's stored ip through ApiUtils.setSetConfig.
     * It passes the settingValue preference (an empty string when unset) under the local name
     * ssid, together with the literal 7 and the preferences helper. The reply counts as success
     * when it contains both "0" and "OK" anywhere, e.g. "0 OK"; either way the result is only
     * logged.
     */
    private void setGSensorLevel(final int level) {
        //set gsensor via httpAPI
        String ssid = preferencesUtil.getString("settingValue","");
        ApiUtils.setSetConfig(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String s = responseInfo.result;
                if (s != null) {
                    Log.d("zwh", "请求结果:"+ s);
                    if (s.contains("0") && s.contains("OK")){
                        Log.d("zwh", "设置成功");
                    }else Log.d("zwh", "设置失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d("zwh", "设置分辨率失败"+s);
            }
        }, VLCApplication.getInstrance().ip,level,ssid,7, preferencesUtil);
    }


    /**
     * 刷新勾选状态
     */
    private void reFreshUI(int level) {
        Log.e(TAG, "reFreshUI");
        // Levels 0 to 3 map to the off, high, medium and low images; any other value leaves the
        // checkmarks as they are.
        switch (level) {
            case 0: //关闭
                changeSensible(iv_shutdown);
                break;
            case 1: //高
                changeSensible(iv_high);

                break;
            case 2: //中
                changeSensible(iv_medium);
                break;

            case 3: //低
                changeSensible(iv_low);
                break;
            default:
                break;
        }


    }


    /**
     * Matches by view id. The image whose id equals the argument's becomes visible, and every
     * other image in views is set to GONE, which also frees its layout space.
     */
    private void changeSensible(ImageView view) {
        for (ImageView v : views) {
            if (v.getId() == view.getId()) {
                v.setVisibility(View.VISIBLE);
            } else v.setVisibility(View.GONE);

        }
    }
}
