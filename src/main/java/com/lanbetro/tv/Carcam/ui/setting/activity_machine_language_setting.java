/*
 * Lets the user pick the camera's language, English (code 0) or Chinese (code 1), and sends the
 * choice through ApiUtils.setSetConfig. initData shows the check image for the stored "language"
 * preference. A tap moves the check and sends the code. The callback then either saves the code or
 * moves the check back to the saved value. The TCPCommService binding is held only between
 * onResume and onPause. EventBus events named setfunc_voice_language_reply are only logged.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.wifidvr.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.VLCApplication;

public class activity_machine_language_setting extends BaseActivity implements View.OnClickListener {

    private final String TAG = activity_machine_language_setting.class.getSimpleName();

    /**
     * title
     */
    @BindView(id = R.id.titleTv)
    private TextView title;

    @BindView(id = R.id.container_English)
    private RelativeLayout container_English;

    @BindView(id = R.id.container_standard)
    private RelativeLayout container_standard;

    @BindView(id = R.id.en_img)
    private ImageView iv_english;

    @BindView(id = R.id.cn_img)
    private ImageView iv_chine;

    @BindView(id = R.id.tv_english)
    private TextView tv_english;

    @BindView(id = R.id.tv_standard)
    private TextView tv_standard;

    /**
     * Check images in the order English, Chinese; setViewBlack shows the one whose id matches and
     * sets the rest GONE.
     */
    private List<ImageView> tvs;
    private PreferencesUtil preferencesUtil;
    private SharedPreferences sp;
    private String selector;
    /**
     * Preference key for the saved code as a string, "0" or "1"; it is written only after a
     * successful reply.
     */
    private final String language = "language";
    private String please_connect_machine;
    private Dialog dialog;
    private TCPService TCPService;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_machine_setlanguage);
    }

    @Override
    public void initData() {
        super.initData();
        title.setText(getString(R.string.machine_language));
        please_connect_machine = getString(R.string.please_connect_machine);
        EventBus.getDefault().register(this);
        container_standard.setOnClickListener(this);
        container_English.setOnClickListener(this);
        tvs = new ArrayList<>();
        tvs.add(iv_english);
        tvs.add(iv_chine);
        preferencesUtil = new PreferencesUtil(this);
        sp = preferencesUtil.getPreferences();
        // With nothing saved, the default "0" selects English. The saved value must be an integer
        // string, because Integer.parseInt throws on anything else.
        selector = sp.getString(language, "0");
        reFreshUI(Integer.parseInt(selector));

        // Created here but bound in onResume, which needs this field already set.
        TCPService = new TCPService();
    }


    //event
    public void onEventMainThread(BusEvent event) {
        // The name is matched case-insensitively, and the reply is only logged.
        if (event.getText().equalsIgnoreCase("setfunc_voice_language_reply")) {
            Log.e(TAG, "" + event.getCommandreply());
            event.getCommandreply();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume binds with the same connection object, and the unbind in onPause balances
        // it.
        bindService(new Intent(activity_machine_language_setting.this, TCPCommService.class),
                TCPService, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (TCPService != null)
            unbindService(TCPService);
    }

    /**
     * Cases 0 and 1 match the codes sent by onClick and saved under "language"; any other value
     * changes nothing.
     */
    private void reFreshUI(int i) {
        Log.e(TAG, "reFreshUI");
        switch (i) {
            case 0://英语
                setViewBlack(iv_english);
                break;
            case 1://中文
                setViewBlack(iv_chine);
                break;
        }
    }

    private void setViewBlack(ImageView bb) {
        for (ImageView tv : tvs) {
            if (tv.getId() == bb.getId()) {
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Unlike the sensitivity screen, there is no connection check. The indicator switches
        // before the reply, while the preference is written only on success. A failure says so
        // and shows the stored language again.
        switch (v.getId()) {
            case R.id.container_standard:
                setGSensorLevel(1);
                reFreshUI(1);
                break;
            case R.id.container_English:
                setGSensorLevel(0);
                reFreshUI(0);
                break;
        }
    }

    /**
     * 设置机器语言
     */
    private void setGSensorLevel(final int level) {
        // level is final so the callback can save it. The request carries the camera IP, the
        // level, the stored "settingValue" string (empty if absent), 18 and preferencesUtil; the
        // sensitivity screen passes 9 in that position.
        String gensor = preferencesUtil.getString("settingValue", "");
        // 调用设置接口
        ApiUtils.setSetConfig(new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String text = response.result;

                if (text != null) {
                    Log.d("zwh", "请求结果:" + text);
                    // Success means the reply contains both "0" and "OK"; the code is then saved,
                    // e.g. level 1 as "1". A null reply does nothing, so the check stays on the
                    // new row but nothing is saved.
                    if (text.contains("0") && text.contains("OK")) {
                        Log.d("zwh", "设置成功");
                        preferencesUtil.setString(language, "" + level);
                    } else {
                        Log.d("zwh", "设置失败");
                        Toast.makeText(activity_machine_language_setting.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                        // Moves the check back to the saved code: after tapping Chinese with "0"
                        // saved, English is checked again.
                        reFreshUI(Integer.parseInt(preferencesUtil.getString(language, "0")));
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("zwh", "设置失败" + msg);
                Toast.makeText(activity_machine_language_setting.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                // A network failure moves the check back in the same way as a rejected reply.
                reFreshUI(Integer.parseInt(preferencesUtil.getString(language, "0")));
            }
        }, VLCApplication.getInstrance().ip, level, gensor, 18, preferencesUtil);
    }

    /**
     * Acts only on messages whose what is 28941. msg.obj must be a Boolean, because it is cast and
     * unboxed, and msg.arg1 picks the language, 1 for Chinese and 0 for English. On success it
     * shows a toast and checks that row; on failure it only shows a toast.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 28941) {
                boolean text_b = (boolean) msg.obj;
                int level = msg.arg1;
                if (level == 1) {
                    if (text_b) {
                        Toast.makeText(activity_machine_language_setting.this, R.string.set_success, Toast.LENGTH_SHORT).show();
                        setViewBlack(iv_chine);
                    } else {
                        Toast.makeText(activity_machine_language_setting.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                    }
                } else if (level == 0) {
                    if (text_b) {
                        Toast.makeText(activity_machine_language_setting.this, R.string.set_success, Toast.LENGTH_SHORT).show();
                        setViewBlack(iv_english);
                    } else {
                        Toast.makeText(activity_machine_language_setting.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

}
