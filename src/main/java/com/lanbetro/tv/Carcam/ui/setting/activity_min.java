/*
 * Lets the user pick one of three video length options and marks the choice with a checkmark
 * image. initData restores the last choice from the "video_min" preference, binds TCPCommService
 * through a TCPService connection and reads the firmware version from the "zzService" preferences.
 * When Constant.CarRecordContant.bConnected is true, a tap sends index 0, 1 or 2 to the camera
 * over HTTP with ApiUtils.setSetConfig and moves the checkmark at once. The HTTP outcome is only
 * logged. onDestroy unbinds the service.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class activity_min extends BaseActivity implements View.OnClickListener {
    private final String TAG = "activity_min";
    /**
     * compareHardVersion sets this. It is false when no version is stored or the version parses
     * below 16. It is true when the version parses to 16 or more, or fails to parse.
     */
    private boolean ifNewImapact = false;
    @BindView(id = R.id.container_low)
    private RelativeLayout rl_low;
    @BindView(id = R.id.container_high)
    private RelativeLayout rl_high;
    @BindView(id = R.id.container_medium)
    private RelativeLayout rl_medium;
    @BindView(id = R.id.tv_high)
    private TextView tv_high;
    @BindView(id = R.id.tv_medium)
    private TextView tv_medium;
    @BindView(id = R.id.tv_low)
    private TextView tv_low;
    @BindView(id = R.id.titleTv)
    private TextView title;


    @BindView(id = R.id.iv_high)
    private ImageView iv_high;
    @BindView(id = R.id.iv_medium)
    private ImageView iv_medium;
    @BindView(id = R.id.iv_low)
    private ImageView iv_low;
    /**
     * Holds the checkmarks in the order high, medium, low and is filled in initData.
     * changeSensible walks this list, so it has no effect before then.
     */
    private List<ImageView> views = new ArrayList<ImageView>();

    private Dialog dialog;

    private String please_update_hv;

    private String please_connect_machine;

    private PreferencesUtil preferencesUtil;

    private final int level_high = 0x06;
    private final int level_medium = 0x07;
    private final int level_low = 0x08;

    private final int new_level_high = 0x08;
    private final int new_level_medium = 0x0c;
    private final int new_level_low = 0x0e;

    private final int level_shutdown = 0xfe;

    private int temp_level = level_medium;

    private class CameraSettingsSendRequest extends CameraCommand.SendRequest {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
        }
    }


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_min);
    }

    @Override
    public void initData() {
        super.initData();

        Resources resources = getResources();
        // The firmware version comes from the "zzService" shared preferences file. The saved
        // choice below is read through preferencesUtil instead.
        SharedPreferences pref = getSharedPreferences("zzService", Context.MODE_PRIVATE);
        title.setText(getString(R.string.Video_length));
        this.please_connect_machine = resources.getString(R.string.please_connect_machine);
        this.please_update_hv = resources.getString(R.string.please_update_hv);

        EventBus.getDefault().register(this);
        String current_hv = pref.getString("hv", null);
        Log.e(TAG, "当前固件版本 : " + current_hv);
        compareHardVersion(current_hv);
        // This object is the connection passed to bindService and later to unbindService, so it
        // must exist before GobindService runs.
        TCPService = new TCPService();
        GobindService();
        // Must exist before any tap, because setGSensorLevel reads "settingValue" through it.
        preferencesUtil = new PreferencesUtil(this);

        rl_high.setOnClickListener(this);
        rl_medium.setOnClickListener(this);
        rl_low.setOnClickListener(this);


        views.add(iv_high);
        views.add(iv_medium);
        views.add(iv_low);

        String min = preferencesUtil.getString("video_min", null);
        Log.d("zwh", "min=" + min);


        // Matching uses contains and tests "0", "1", "2" in that order, so the first match in that
        // order wins. For example, "10" selects high and "21" selects medium. Null, or a value
        // with none of these digits, also selects high.
        if (min != null) {
            if (min.contains("0")) {
                changeSensible(iv_high);

            } else if (min.contains("1")) {
                changeSensible(iv_medium);
            } else if (min.contains("2")) {
                changeSensible(iv_low);
            } else {
                changeSensible(iv_high);
            }
        } else {
            changeSensible(iv_high);
        }

    }

    /**
     * Parses the stored version as a whole decimal number. null gives false, "15" gives false and
     * "16" gives true. "1.6" throws NumberFormatException, and the catch turns that into true.
     */
    private void compareHardVersion(String hard_version) {

        try {
            if (hard_version == null) {
                this.ifNewImapact = false;
                return;
            } else {
                int hvInt = Integer.parseInt(hard_version);
                if (hvInt < 16) {
                    Log.d(TAG, "是1.5之前老版本");
                    this.ifNewImapact = false;
                } else {
                    this.ifNewImapact = true;
                    Log.d(TAG, "是1.5之后老版本");

                }

            }
        } catch (Exception ex) {

            Log.e(TAG, ex.toString());
            this.ifNewImapact = true;

        }

    }

    @Override
    protected void onDestroy() {
        if (TCPService != null)
            unbindService(TCPService);

        super.onDestroy();
    }

    private TCPService TCPService;

    private void GobindService() {
        Intent mIntent = new Intent(this, TCPCommService.class);
        bindService(mIntent, TCPService, Context.BIND_AUTO_CREATE);
    }


    /**
     * Without a camera connection this shows the error dialog and returns, leaving the checkmark
     * where it was. Each container maps to the same index in setGSensorLevel and reFreshUI: high
     * 0, medium 1, low 2. The checkmark moves right after the request starts, without waiting for
     * the reply.
     */
    @Override
    public void onClick(View v) {
        if (!Constant.CarRecordContant.bConnected) {

            this.dialog = new ErrorDialog(this, this.please_connect_machine);
            this.dialog.show();
            return;
        }

        switch (v.getId()) {


            case R.id.container_high:
                setGSensorLevel(0);
                reFreshUI(0);
                break;

            case R.id.container_medium:
                setGSensorLevel(1);
                reFreshUI(1);
                break;

            case R.id.container_low:
                setGSensorLevel(2);
                reFreshUI(2);

                break;


        }
    }

    /**
     * Sends the index to the camera IP held by VLCApplication. It also passes the stored
     * "settingValue" (empty string if absent), the fixed argument 5 and preferencesUtil. Both
     * callbacks only log.
     */
    private void setGSensorLevel(final int level) {
        String ssid = preferencesUtil.getString("settingValue", "");

        ApiUtils.setSetConfig(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String container = responseInfo.result;
                if (container != null) {
                    Log.d("zwh", "请求结果:" + container);
                    // Both substrings may appear anywhere in the reply body, and their order does
                    // not matter. A null result logs nothing.
                    if (container.contains("0") && container.contains("OK")) {
                        Log.d("zwh", "设置成功");
                    } else {
                        Log.d("zwh", "设置失败");
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d("zwh", "设置分辨率失败" + s);
            }
        }, VLCApplication.getInstrance().ip, level, ssid, 5, preferencesUtil);


    }

    /**
     * Indices outside 0 to 2 leave the checkmarks unchanged.
     */
    private void reFreshUI(int level) {
        Log.e(TAG, "reFreshUI");

        switch (level) {

            case 0:
                changeSensible(iv_high);
                break;
            case 1:
                changeSensible(iv_medium);
                break;
            case 2:
                changeSensible(iv_low);
                break;
        }

    }

    /**
     * Compares by view id. The image whose id matches now is shown, and every other one in views
     * becomes GONE, taking no space in the layout.
     */
    private void changeSensible(ImageView now) {
        for (ImageView cur : views) {
            if (cur.getId() == now.getId()) {
                cur.setVisibility(View.VISIBLE);
            } else {
                cur.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Having an onEvent method lets the EventBus.register call in initData accept this activity;
     * greenrobot EventBus rejects subscribers without one. Events received here are dropped.
     */
    public void onEventMainThread(BusEvent event) {


    }

    /**
     * For what 28681, arg2 values 0 and 1 are handled alike. On success arg1 is stored in
     * temp_level; on failure the set_fail toast is shown. Any other what or arg2 is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 28681) {
                boolean result = (Boolean) msg.obj;
                int flag = 0;
                flag = msg.arg2;
                if (flag == 0) {
                    if (result) {
                        temp_level = msg.arg1;
                    } else {

                        ToastUtil.getShortToast(activity_min.this, R.string.set_fail);


                    }
                } else if (flag == 1) {
                    if (result) {
                        temp_level = msg.arg1;
                    } else {

                        ToastUtil.getShortToast(activity_min.this, R.string.set_fail);


                    }
                }


            }
        }
    };


}
