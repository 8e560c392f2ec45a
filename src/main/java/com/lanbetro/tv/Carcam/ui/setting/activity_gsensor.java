/*
 * Shows four collision-sensitivity choices (high, medium, low, off) and marks the chosen one by
 * making its check image visible and hiding the rest. initData reads the stored firmware version
 * to set the new-firmware flag and binds the TCP communication service. It then picks the starting
 * mark from the "video_gsensor" preference. A click first checks the shared connection flag, then
 * sends the chosen code (1, 2, 3 or 0) over HTTP through ApiUtils. The mark is moved right after
 * the request is issued, not in its callback, whose result is only logged. onDestroy releases the
 * service binding made in initData.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Dialog;
import android.content.Context;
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

/**
 * 撞机灵敏度
 * gsensor灵敏度设置
 */
public class activity_gsensor extends BaseActivity implements View.OnClickListener {
    @BindView(id = R.id.titleTv)
    private TextView title;
    private PreferencesUtil preferencesUtil;
    private Dialog dialog;
    private TCPService TCPService;
    private String please_connect_machine, please_update_hv;
    @BindView(id = R.id.container_high)
    private RelativeLayout rl_high;
    @BindView(id = R.id.container_medium)
    private RelativeLayout rl_medium;
    @BindView(id = R.id.container_low)
    private RelativeLayout rl_low;
    @BindView(id = R.id.container_shutdown)
    private RelativeLayout rl_shut;
    @BindView(id = R.id.tv_high)
    private TextView tv_high;
    @BindView(id = R.id.tv_medium)
    private TextView tv_medium;
    @BindView(id = R.id.tv_low)
    private TextView tv_low;
    @BindView(id = R.id.tv_shutdown)
    private TextView tv_shut;
    @BindView(id = R.id.iv_high)
    private ImageView iv_high;
    @BindView(id = R.id.iv_medium)
    private ImageView iv_medium;
    @BindView(id = R.id.iv_low)
    private ImageView iv_low;
    @BindView(id = R.id.iv_shutdown)
    private ImageView iv_shutdown;


    private final String TAG = "activity_gsensor";
    private boolean ifNewImapact = false;     //固件版本是否为1.5之后,用来区分撞机灵敏度
    /**
     * Filled in initData in the order high, medium, low, off. changeSensible walks it to show one
     * check image and hide the others.
     */
    private List<ImageView> views = new ArrayList<>();  //用来存放灵敏度Imageview选择状态的集合
    //老版本灵敏度
    private final int level_high = 6;
    private final int level_medium = 7;
    private final int level_low = 8;
    //1.5之后新版本灵敏度
    private final int new_level_high = 8;
    private final int new_level_medium = 12;
    private final int new_level_low = 14;
    //关闭
    private final int level_shutdown = 254;
    //当前获取的灵敏度大小
    private int temp_level = level_medium;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_impact_sensible);
    }

    @Override
    public void initData() {
        super.initData();
        //init
        final Resources resources = getResources();
        title.setText(getString(R.string.sensible));
        please_connect_machine = resources.getString(R.string.please_connect_machine);
        please_update_hv = resources.getString(R.string.please_update_hv);
        // Registration needs the onEventMainThread method further down, which gives EventBus a
        // subscriber method to call.
        EventBus.getDefault().register(this);
        //获取固件版本，判断是哪种版本的灵敏度
        //本地获取
        String current_hv = getSharedPreferences("zzService", Context.MODE_PRIVATE).getString("hv", null);
        Log.e(TAG, "当前固件版本 : " + current_hv);
        // Must run before anything reads ifNewImapact, since this is the only place it is set.
        compareHardVersion(current_hv);
        // The same instance is passed to bindService here and to unbindService in onDestroy, so it
        // must exist before GobindService runs.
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
        //读取当前设置的灵敏度
        String gsensor = preferencesUtil.getString("video_gsensor", null);
        Log.d("zwh", "gsensor=" + gsensor);
        // Medium is the default when nothing has been stored.
        if (null==gsensor){
          changeSensible(iv_medium);
        }else {
            // The contains tests run in order and the first match wins. For example, a stored "10"
            // matches "1" and marks high, and "0" is never tested. The digits are the same codes
            // onClick sends.
            if (gsensor.contains("1")){
                //高
                changeSensible(iv_high);
            }else if (gsensor.contains("2")){
                //中
                changeSensible(iv_medium);
            }else if (gsensor.contains("3")){
                //低
                changeSensible(iv_low);
            }else if (gsensor.contains("0")){
                //关闭
                changeSensible(iv_shutdown);
            }else {
                changeSensible(iv_medium);
            }
        }
    }

    /**
     * Numeric text below 16 means old firmware and 16 or above means new. So "15" gives false and
     * "16" gives true. Null gives false, while text that fails to parse, such as "1.5", throws
     * inside the try and the catch sets true.
     */
    private void compareHardVersion(String current_hv) {
        try {
            if (current_hv == null) {
                ifNewImapact = false;
                return;
            }
            int currentVersion = Integer.parseInt(current_hv);
            if (currentVersion < 16) {
                Log.d(TAG, "是1.5之前老版本");
                ifNewImapact = false;
            } else {
                //1.5之后新版本
                ifNewImapact = true;
                Log.d(TAG, "是1.5之后老版本");
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            ifNewImapact = true;
        }
    }
    @Override
    protected void onDestroy() {
        if (TCPService != null)
            unbindService(TCPService);
        super.onDestroy();
    }
    private void GobindService() {
        Intent savaIntent = new Intent(this, TCPCommService.class);
        bindService(savaIntent, TCPService, Context.BIND_AUTO_CREATE);
    }


    /**
     * With no camera connection, an error dialog is shown and nothing is sent or re-marked.
     */
    @Override
    public void onClick(View v) {
        // TCP 连接检测
        if (!Constant.CarRecordContant.bConnected) {
            //没有连接
            dialog = new ErrorDialog(this, please_connect_machine);
            dialog.show();
            return;
        }
        //一键设置
        switch (v.getId()) {
            case R.id.container_high:
                //高
                setGSensorLevel(1);
                reFreshUI(1);
                break;
            case R.id.container_medium:
                //中
                setGSensorLevel(2);
                reFreshUI(2);
                break;
            case R.id.container_low:
                //低
                setGSensorLevel(3);
                reFreshUI(3);
                break;
            case R.id.container_shutdown:
                //关闭
                setGSensorLevel(0);
                reFreshUI(0);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the "settingValue" preference (empty text if absent) and hands it to
     * ApiUtils.setSetConfig along with the camera IP, the level, 8 and the preferences helper.
     */
    private void setGSensorLevel(int gsensor) {
       String toward = preferencesUtil.getString("settingValue","");
        ApiUtils.setSetConfig(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (result!=null){
                    Log.d("zwh", "请求结果:" + result);
                    // Success is logged only when the body contains both "0" and "OK". Either
                    // outcome is only logged, and the UI is not reverted.
                    if (result.contains("0")&&result.contains("OK"))
                        Log.d("zwh", "设置成功");
                    else
                        Log.d("zwh", "设置失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d("zwh", "设置分辨率失败" + s);
            }
        }, VLCApplication.getInstrance().ip,gsensor,toward,8,preferencesUtil);
    }

    /**
     * Receives BusEvent posts on the main thread but does nothing with them.
     */
    public void onEventMainThread(BusEvent event) {
    }

    /**
     * Acts only on what 28681, and arg2 values 0 and 1 are handled the same way. obj must be a
     * non-null Boolean, since it is unboxed. True stores arg1 in temp_level, and false shows a
     * failure toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 28681){
                Boolean isSuccessful = (Boolean) msg.obj;
                if (msg.arg2==0){
                    if (isSuccessful){
                        temp_level = msg.arg1;
                    }else {
                        ToastUtil.getShortToast(activity_gsensor.this,R.string.set_fail);
                    }
                }else if (msg.arg2==1){
                    if (isSuccessful){
                        temp_level = msg.arg1;
                    }else {
                        ToastUtil.getShortToast(activity_gsensor.this,R.string.set_fail);
                    }
                }
            }
        }
    };
    /**
     * Maps the codes used by onClick to their check image. Any other value leaves the marks
     * unchanged.
     */
    private void reFreshUI(int level) {
        Log.e(TAG, "reFreshUI");
        switch (level){
            case 0:
                //关闭
                changeSensible(iv_shutdown);
                break;
            case 1:
                //高
                changeSensible(iv_high);
                break;
            case 2:
                //中
                changeSensible(iv_medium);
                break;
            case 3:
                //低
                changeSensible(iv_low);
                break;
        }
    }

    /**
     * Matches by view id rather than by reference. With distinct ids, exactly one image in views
     * ends up VISIBLE and the rest GONE.
     */
    private void changeSensible(ImageView imageView) {
        for (ImageView i : views) {
            if (i.getId() == imageView.getId()) {
                i.setVisibility(View.VISIBLE);
            } else
                i.setVisibility(View.GONE);
        }
    }

    //***********************************测试方法***************************************

    private class CameraSettingsSendRequest extends CameraCommand.SendRequest {

        /**
         * Both overrides only call the inherited CameraCommand.SendRequest behaviour.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }


}
