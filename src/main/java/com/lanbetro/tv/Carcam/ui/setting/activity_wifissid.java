/*
 * Lets the user change the device's Wi-Fi name and password. The fields start with the values last
 * saved in preferences, and the confirm button checks the input and sends it over HTTP through
 * ApiUtils.setSetSSIDConfig. The HTTP callback reports back through the handler, which shows a
 * toast and closes the screen. The new values are saved only when the device's reply is accepted.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.custom.wifidvr.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;

import org.videolan.libvlc.VLCApplication;

public class activity_wifissid extends BaseActivity implements View.OnClickListener {
    private final String TAG = "activity_wifissid";

    @BindView(
            id = R.id.et_ssid
    )
    private EditText et_ssid;

    @BindView(
            id = R.id.et_pwd
    )
    private EditText et_pwd;

    @BindView(
            id = R.id.confirm
    )
    private RelativeLayout confirm;
    private PreferencesUtil preferencesUtil;

    /**
     * Created as an activity field on the main thread, and the HTTP callbacks post results here.
     * Message 0 toasts success and message 1 toasts failure; both close the screen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(activity_wifissid.this, R.string.set_success, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 1:
                    Toast.makeText(activity_wifissid.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_wifi_psw);
    }

    @Override
    public void initData() {
        super.initData();
        preferencesUtil = new PreferencesUtil(this);
        // Kept final so the click listener can compare them with the edited input.
        final String ssid = preferencesUtil.getString("wifi_ssid", "");
        final String psw = preferencesUtil.getString("wifi_psw","");
        et_pwd.setText(psw);
        et_ssid.setText(ssid);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收集数据，校验合法性
                String ssid_set = et_ssid.getText().toString().trim();
                String pwd_set = et_pwd.getText().toString().trim();
                // StringUtil.isEmpty must be false for both trimmed fields; otherwise the
                // ssid_noti toast is shown and nothing is sent.
                if (!StringUtil.isEmpty(pwd_set)  && !StringUtil.isEmpty(ssid_set)){
                    // Unchanged values return silently, with no request and no toast.
                    if (ssid.equals(ssid_set) && psw.equals(pwd_set)) return;
                    // Example: a 7-character password is rejected with a toast and the screen
                    // stays open; 8 or more characters go on to the request. The length is
                    // measured after trim.
                    if (pwd_set.length() < 8){
                        Toast.makeText(activity_wifissid.this, R.string.password_more_than, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //调用接口
                    setWiFiSSID(ssid_set, pwd_set);
                }else {
                    Toast.makeText(activity_wifissid.this, R.string.ssid_noti, Toast.LENGTH_SHORT).show();
                }
            }
        });

        updateUI();
    }

    private void setWiFiSSID(final String ssid_set, final String pwd_set) {
        // settingValue is read from preferences on each call (an empty string when unset). It is
        // passed with the device ip, the new values, the literals 2 and 3, and the helper.
        String settingValue = preferencesUtil.getString("settingValue","");

        ApiUtils.setSetSSIDConfig(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String s = responseInfo.result;
                // A null result sends no message, so the screen stays open with no toast. An
                // onFailure is reported as a failure, like a rejection.
                if (s != null) {
                    Log.d("zwh", "请求结果:"+ s);
                    // The reply is accepted when it contains both "0" and "OK" anywhere. Only then
                    // are the new values stored, so the next visit pre-fills them and treats them
                    // as unchanged.
                    if (s.contains("0") && s.contains("OK")){
                        Log.d("zwh", "设置成功");
                        preferencesUtil.setString("wifi_ssid", ssid_set);
                        preferencesUtil.setString("wifi_psw", pwd_set);
                        //通知ui更新
                        handler.sendEmptyMessage(0);
                    }else {
                        Log.d("zwh", "设置失败");
                        handler.sendEmptyMessage(1);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d("zwh", "设置失败"+s);
                handler.sendEmptyMessage(1);
            }
        }, VLCApplication.getInstrance().ip, settingValue, ssid_set, pwd_set, 2, 3, preferencesUtil);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void updateUI() {
    }

    /**
     * The confirm button uses its own listener from initData, so its clicks do not reach this
     * empty switch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
