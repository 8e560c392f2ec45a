/*
 * Shows the camera's collision sensitivity as four rows (high, medium, low, off) and sends a new
 * choice through ApiUtils, whose reply comes back through an xUtils HTTP callback. initData reads
 * the stored firmware version and the last known mode from preferences, binds TCPCommService,
 * wires the rows and shows the check image of one row. A tap first tests the shared connection
 * flag, then calls setGSensorLevel and reFreshUI with the same level code, so the check moves at
 * once while the reply is only logged. The binding is released in onDestroy.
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

/**
 * 碰撞灵敏度
 *
 */
public class activity_impact_sensible extends BaseActivity implements View.OnClickListener {

    private final String TAG = activity_impact_sensible.class.getSimpleName();
    private PreferencesUtil preferencesUtil;
    private Dialog dialog;

    private String please_connect_machine, please_update_hv;
    /**
     * Set only by compareHardVersion: true for a numeric version of 16 or more, and also true when
     * the version string fails to parse.
     */
    private boolean ifNewImapact = false;//固件版本号是否不低于16（1.5之后的版本）

    /**
     * title
     */
    @BindView(id = R.id.titleTv)
    private TextView title;

    /**
     * 灵敏度选项
     */

    @BindView(id = R.id.container_high)
    private RelativeLayout rl_high;


    @BindView(id = R.id.container_medium)
    private RelativeLayout rl_medium;

    @BindView(id = R.id.container_low)
    private RelativeLayout rl_low;
    @BindView(id = R.id.container_shutdown)
    private RelativeLayout rl_shut;


    @BindView(id = R.id.iv_shutdown)
    private ImageView iv_shutdown;

    @BindView(id = R.id.iv_high)
    private ImageView iv_high;

    @BindView(id = R.id.iv_medium)
    private ImageView iv_medium;

    @BindView(id = R.id.iv_low)
    private ImageView iv_low;


    @BindView(id = R.id.tv_high)
    private TextView tv_high;
    @BindView(id = R.id.tv_medium)
    private TextView tv_medium;
    @BindView(id = R.id.tv_low)
    private TextView tv_low;
    @BindView(id = R.id.tv_shutdown)
    private TextView tv_shut;

    /**
     * Check images in the order high, medium, low, off; changeSensible walks this list, so it must
     * be filled before the first changeSensible call in initData.
     */
    private List<ImageView> views = new ArrayList<>();

    private final int level_high = 6;
    private final int level_medium = 7;
    private final int level_low = 8;

    private final int new_level_high = 8;
    private final int new_level_medium = 12;
    private final int new_level_low = 14;

    private final int level_shutdown = 254;

    /**
     * Starts at level_medium (7) and is changed only by the handler, which copies msg.arg1 into
     * it.
     */
    private int temp_level = level_medium;
    private TCPService TCPService;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_impact_sensible);
    }

    @Override
    public void initData() {
        super.initData();
        Resources resources = getResources();
        title.setText(getString(R.string.sensible));
        please_connect_machine = resources.getString(R.string.please_connect_machine);
        please_update_hv = resources.getString(R.string.please_update_hv);
        // EventBus 2 register needs the class to declare at least one public onEvent method; the
        // empty onEventMainThread below meets that.
        EventBus.getDefault().register(this);
        // The firmware version comes from the "zzService" preference file, not PreferencesUtil; a
        // missing "hv" key gives null, which compareHardVersion treats as an old version.
        SharedPreferences sp = getSharedPreferences("zzService",MODE_PRIVATE);
        String vs = sp.getString("hv",null);
        Log.e(TAG, "当前固件版本 : "+vs);
        compareHardVersion(vs);


        TCPService = new TCPService();
        GobindService();
        preferencesUtil = new PreferencesUtil(activity_impact_sensible.this);

        rl_high.setOnClickListener(this);
        rl_medium.setOnClickListener(this);
        rl_low.setOnClickListener(this);
        rl_shut.setOnClickListener(this);

        views.add(iv_high);
        views.add(iv_medium);
        views.add(iv_low);
        views.add(iv_shutdown);

        // The stored mode is matched by substring, tested in the order 1, 2, 3, 0: "10" contains
        // "1" and selects high, "20" selects medium. A null value, or one with none of these
        // digits, selects the off row.
        String gensor = preferencesUtil.getString("gensor_mode", null);
        Log.d("zwh", "gsensor=" + gensor);
        if (gensor != null) {
            if (gensor.contains("1")) {
                changeSensible(iv_high);
            } else if (gensor.contains("2")) {
                changeSensible(iv_medium);
            } else if (gensor.contains("3")) {
                changeSensible(iv_low);
            } else if (gensor.contains("0")) {
                changeSensible(iv_shutdown);
            }else {
                changeSensible(iv_shutdown);
            }
        }else {
            changeSensible(iv_shutdown);
        }
    }

    /**
     * Example: "15" parses to 15, below 16, giving false; "16" gives true; "1.6" throws
     * NumberFormatException, and the catch turns that into true.
     */
    private void compareHardVersion(String vs){
        try {
            if (vs == null) {
                ifNewImapact = false;
            } else {
                int cameraversion = Integer.parseInt(vs);
                if (cameraversion < 16) {
                    Log.d(TAG, "是1.5之前老版本");
                    ifNewImapact = false;
                } else {
                    ifNewImapact = true;
                    Log.d(TAG, "是1.5之后老版本");
                }
            }
        }catch (Exception e){
            Log.e(TAG,e.toString());
            ifNewImapact = true;
        }

    }

    @Override
    protected void onDestroy() {
        // Pairs with the bindService in initData, so the binding lasts for the whole life of the
        // screen.
        if (TCPService != null)
            unbindService(TCPService);
        super.onDestroy();
    }

    private void GobindService() {
        bindService(new Intent(activity_impact_sensible.this, TCPCommService.class),
                TCPService, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        // While the shared connection flag is false, a tap only shows the error dialog and sends
        // nothing.
        if (Constant.CarRecordContant.bConnected == false) {
            dialog = new ErrorDialog(this, please_connect_machine);
            dialog.show();
            return;
        }
        // Level codes are 0 off, 1 high, 2 medium, 3 low, the same digits initData looks for in
        // gensor_mode. The check moves right after the request starts, without waiting for the
        // reply.
        switch (v.getId()) {
            case R.id.container_shutdown:
                setGSensorLevel(0);
                reFreshUI(0);
                break;
            case R.id.container_medium:
                setGSensorLevel(2);
                reFreshUI(2);
                break;
            case R.id.container_low:
                setGSensorLevel(3);
                reFreshUI(3);
                break;
            case R.id.container_high:
                setGSensorLevel(1);
                reFreshUI(1);
                break;
        }
    }

    /**
     * 设置Gsensor的灵敏度
     */
    private void setGSensorLevel(int level) {
        // The request carries the camera IP from VLCApplication, the chosen level, the stored
        // "settingValue" string (empty if absent), 9 and preferencesUtil.
        String gensor = preferencesUtil.getString("settingValue", "");
        // 调用设置接口
        ApiUtils.setSetConfig(new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String text = response.result;
                if (text != null) {
                    Log.d("zwh", "请求结果:" + text);
                    // A reply counts as success only if it contains both "0" and "OK" anywhere,
                    // e.g. "OK 0". Either outcome is only logged, and the row checked in onClick
                    // stays checked.
                    if (text.contains("0") && text.contains("OK")) {
                        Log.d("zwh", "设置成功");
                    } else {
                        Log.d("zwh", "设置失败");
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("zwh", "设置失败" + msg);
            }
        }, VLCApplication.getInstrance().ip, level, gensor, 9, preferencesUtil);

    }

    /**
     * Values outside 0 to 3 match no case and leave the check images as they are.
     */
    private void reFreshUI(int level) {
        Log.e(TAG, "reFreshUI");
        switch (level) {
            case 0:
                changeSensible(iv_shutdown);
                break;
            case 1:
                changeSensible(iv_high);
                break;

            case 2:
                changeSensible(iv_medium);
                break;
            case 3:
                changeSensible(iv_low);
                break;
        }
    }

    // 处理整个View的切换
    private void changeSensible(ImageView check) {
        // Matches by view id, so every image in views needs a distinct id. The match is shown and
        // every other image is set GONE, so hidden checks take no layout space.
        for (ImageView view : views) {
            int id = view.getId();
            if (id == check.getId()) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }


    //event
    public void onEventMainThread(BusEvent event) {
    }

    /**
     * Both overrides only call the superclass, so this subclass adds no behaviour to
     * CameraCommand.SendRequest.
     */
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
     * Acts only on messages whose what is 28681. msg.obj must hold a Boolean, because it is cast
     * and unboxed. On true, msg.arg1 goes into temp_level; on false, a set_fail toast shows. arg2
     * values 0 and 1 take identical paths, and any other arg2 does nothing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 28681) {
                boolean text_b = (boolean) msg.obj;
                int level = msg.arg2;
                if (level == 0) {
                    if (text_b) {
                        temp_level = msg.arg1;
                    } else {
                        ToastUtil.getShortToast(activity_impact_sensible.this, R.string.set_fail);
                    }
                } else if (level == 1) {
                    if (text_b) {
                        temp_level = msg.arg1;
                    } else {
                        ToastUtil.getShortToast(activity_impact_sensible.this, R.string.set_fail);
                    }
                }
            }

        }
    };
}
