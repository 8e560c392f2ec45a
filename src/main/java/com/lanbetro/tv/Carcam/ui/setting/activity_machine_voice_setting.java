/*
 * Shows the camera's voice prompt settings as a list and switches each prompt on the camera.
 * initData binds the TCP command service, registers for EventBus replies, builds the row labels
 * through getItemsArray and gives VoiceAdapter one click listener per prompt. Five listeners send
 * the new value over HTTP with ApiUtils.setSetConfig, and the voice wakeup listener sends it
 * through the bound TCP service. On success each posts a Message to handler, which swaps the
 * switch image and stores the value in PreferencesUtil. The next click reads that stored value to
 * decide what to send.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.wifidvr.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.service.CommMsgCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.setting.adapter.VoiceAdapter;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.ini4j.InvalidFileFormatException;
import org.ini4j.Wini;
import org.videolan.libvlc.VLCApplication;

public class activity_machine_voice_setting extends BaseActivity {

    private final String TAG = "activity_machine_voice_setting";

    @BindView(id = R.id.lv_voice)
    private ListView lv_voice;
    @BindView(id = R.id.titleTv)
    private TextView title;

    /**
     * Holds the dialog being shown. processCommandReply dismisses it before showing a new one, and
     * the killDialog case dismisses it and sets it to null.
     */
    private Dialog dialog;
    /**
     * Serves both as the ServiceConnection passed to bindService and as the source of the bound
     * TCPCommService. The field has the same name as its type, so TCPService.getmTCPCommService()
     * below is a call on this instance.
     */
    private TCPService TCPService;
    /**
     * Text for the ErrorDialog shown when a reply code is 2. It is loaded in initData before any
     * reply can arrive.
     */
    private String set_nothisfunc;
    /**
     * Stores each switch's last confirmed value as "0" or "1", plus the settingValue sent with
     * every HTTP request.
     */
    private PreferencesUtil preferencesUtil;
    private VoiceAdapter adapter;

    /**
     * Only four listeners are kept in fields. The parking and voice photo listeners are locals in
     * initData, and only the adapter holds them.
     */
    private voice_gps_Listener voice_gps_listener;
    private voice_a_snapshot_Listener voice_a_snapshot_listener;
    private voice_g_snapshot_Listener voice_g_snapshot_listener;
    private voice_m_snapshot_Listener voice_m_snapshot_listener;


    /**
     * Message code whose handler case dismisses the dialog and clears the field.
     */
    private final int killDialog = 9876;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_machine_voice_setting);
    }

    /**
     * EventBus calls this on the main thread for each posted BusEvent. The event text, compared
     * ignoring case, names the setting whose reply arrived, and each match is passed to
     * processCommandReply. Any other text is ignored.
     */
    public void onEventMainThread(BusEvent event) {
        if (event.getText().equalsIgnoreCase("setfunc_voice_powerup_reply")) {
            processCommandReply(event.getCommandreply(), "启动音量");

        } else if (event.getText().equalsIgnoreCase("setfunc_voice_powerdown_reply")) {
            processCommandReply(event.getCommandreply(), "关机音量");
        } else if (event.getText().equalsIgnoreCase("setfunc_voice_gps_reply")) {
            processCommandReply(event.getCommandreply(), "gps音量");
        } else if (event.getText().equalsIgnoreCase("setfunc_voice_a_snapshot_reply")) {
            processCommandReply(event.getCommandreply(), "碰撞音量");
        } else if (event.getText().equalsIgnoreCase("setfunc_voice_g_snapshot_reply")) {
            processCommandReply(event.getCommandreply(), "手势拍照");
        } else if (event.getText().equalsIgnoreCase("setfunc_voice_m_snapshot_reply")) {
            processCommandReply(event.getCommandreply(), "手机拍照");
        } else if (event.getText().equalsIgnoreCase("setfunc_voice_parking_reply")) {
            processCommandReply(event.getCommandreply(), "停车模式");
        } else if (event.getText().equalsIgnoreCase("setfunc_voice_voicewakeup_snapshot_reply")) {
            processCommandReply(event.getCommandreply(), "语音拍照");
        }
    }

    /**
     * Dismisses any showing dialog first so replies do not stack. It then maps the reply code: 0
     * shows the failure toast, 1 shows the success toast, and 2 opens an ErrorDialog that is kept
     * in dialog. Any other code only dismisses the old dialog.
     */
    private void processCommandReply(int commandreply, String text) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        switch (commandreply) {
            case 0:
                Toast.makeText(activity_machine_voice_setting.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(activity_machine_voice_setting.this, R.string.set_success, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                dialog = new ErrorDialog(activity_machine_voice_setting.this, set_nothisfunc);
                dialog.show();
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        Resources resources = getResources();
        title.setText(getString(R.string.Voice_prompt));
        // Loaded before EventBus registration, so a reply with code 2 always finds the text ready.
        set_nothisfunc = resources.getString(R.string.set_nothisfunc);

        // Binding starts here and completes asynchronously, so the TCP service may still be
        // unavailable when the first click arrives.
        TCPService = new TCPService();
        goBind();

        // Registration comes after the service and strings are set up, so replies are only handled
        // once the activity can show them.
        EventBus.getDefault().register(this);

        voice_gps_listener = new voice_gps_Listener();
        voice_a_snapshot_listener = new voice_a_snapshot_Listener();
        voice_g_snapshot_listener = new voice_g_snapshot_Listener();
        voice_m_snapshot_listener = new voice_m_snapshot_Listener();
        voice_parking_Listener voice_parking_Listener = new voice_parking_Listener();
        voice_voice_tkphotos_Listener
        voice_voice_tkphotos_Listener = new voice_voice_tkphotos_Listener();
        // Created before the adapter. The listeners read it only when a row is clicked.
        preferencesUtil = new PreferencesUtil(this);

        // The list items are voick_tip's, with the parking and voice photo rows that the camera's
        // system.ini lists. Each listener is handed to the adapter, which decides which row uses
        // it.
        String[] voicks_Strings = getItemsArray();
        adapter = new VoiceAdapter(this, voicks_Strings);
        adapter.setVoice_a_snapshot_listener(voice_a_snapshot_listener);
        adapter.setVoice_g_snapshot_listener(voice_g_snapshot_listener);
        adapter.setVoice_gps_listener(voice_gps_listener);
        adapter.setVoice_m_snapshot_listener(voice_m_snapshot_listener);
        adapter.setVoice_parking_Listener(voice_parking_Listener);
        adapter.setVoice_voice_tkphotos_Listener(voice_voice_tkphotos_Listener);
        lv_voice.setAdapter(adapter);
    }

    /**
     * Builds the voice item list from system.ini, adding the parking and
     * voice snapshot entries when the funcset section lists them.
     */
    private String[] getItemsArray() {
        // If system.ini cannot be opened or parsed, the catch blocks fall through and the
        // unchanged voick_tip array is returned.
        String pathname = Constant.SDPath.PATH_SYSTEM_INI;
        File inifile = new File(pathname);
        String[] voicks_Strings = getResources().getStringArray(R.array.voick_tip);
        try {
            Wini wini = new Wini(inifile);
            String[] fields_Strings = getResources().getStringArray(R.array.machine_ini_fields);
            boolean parking = false;
            boolean video_player = false;
            // Checks every name in machine_ini_fields. A flag turns on only when its name is in
            // that list and the funcset section has that key with any value. A missing key gives
            // null and leaves the flag false.
            for (int i = 0; i < fields_Strings.length; i++) {
                String member = wini.get("funcset", fields_Strings[i]);
                if (fields_Strings[i].equalsIgnoreCase("voice_parking")) {
                    parking = member != null;
                    Log.e(TAG, "voice_parking is true");
                }
                if (fields_Strings[i].equalsIgnoreCase("voice_voicewakeup_snapshot")) {
                    video_player = member != null;
                    Log.e(TAG, "voice_voicewakeup_snapshot is true");
                }
            }
            // With both flags set, the result is two slots longer. Copied entries fill from index
            // 0, parking goes at index 4 and voice photo at index 5, so they follow the base rows
            // directly only when voick_tip has four entries. Example: a base of four items gives
            // six, with parking fifth and voice photo sixth.
            if (parking && video_player) {
                String[] new_voicks_Strings = new String[voicks_Strings.length + 2];
                for (int i = 0; i < voicks_Strings.length; i++) {
                    new_voicks_Strings[i] = voicks_Strings[i];
                }
                new_voicks_Strings[4] = getString(R.string.parking);
                new_voicks_Strings[5] = getString(R.string.voicetkphoto);

                return new_voicks_Strings;
            }
            // With only the parking key present, the result gets one extra slot, which is filled
            // at index 4.
            if (parking) {
                String[] new_voicks_Strings = new String[voicks_Strings.length + 1];
                for (int i = 0; i < voicks_Strings.length; i++) {
                    new_voicks_Strings[i] = voicks_Strings[i];
                }
                new_voicks_Strings[4] = getString(R.string.parking);
                return new_voicks_Strings;
            }
            // With only the voice wakeup key present, its label takes the single extra slot at
            // index 4.
            if (video_player) {
                String[] new_voicks_Strings = new String[voicks_Strings.length + 1];
                for (int i = 0; i < voicks_Strings.length; i++) {
                    new_voicks_Strings[i] = voicks_Strings[i];
                }
                new_voicks_Strings[4] = getString(R.string.voicetkphoto);
                return new_voicks_Strings;
            }
            // When neither key is present, the base list is used as is.
            Log.e(TAG, "没有返回？");
            return voicks_Strings;
        } catch (InvalidFileFormatException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
        return voicks_Strings;
    }


    /**
     * BIND_AUTO_CREATE starts TCPCommService if it is not running. TCPService receives the
     * connection callbacks.
     */
    private void goBind() {
        Intent intent = new Intent(activity_machine_voice_setting.this, TCPCommService.class);
        bindService(intent, TCPService, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Unbinds the same connection object that goBind bound.
        if (TCPService != null) {
            unbindService(TCPService);
        }
        // Drops pending messages so no handler case touches views or preferences after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Created while the activity is constructed, so its messages run on that thread's looper. The
     * listeners' callbacks post here to update the switch and the stored value.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what is the fixed code a listener posts, arg1 is the value just sent, and obj is the
            // clicked view, which is cast to ImageView.
            switch (msg.what) {
                case killDialog:
                    // Dismissing can throw if the window is already gone. The finally block clears
                    // the field either way.
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    } finally {
                        dialog = null;
                    }
                    break;
                // Each case below follows the same rule. An arg1 of 0 shows switch_on and stores
                // "0", an arg1 of 1 shows switch_off and stores "1", and any other arg1 changes
                // nothing. Example: a stored "0" makes a click send 1, and success here shows
                // switch_off and stores "1".
                case 28695:
                    View v0 = (View) msg.obj;
                    if (msg.arg1 == 0) {
                        ((ImageView) v0).setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                        preferencesUtil.setString("voice_a_snapshot", "0");
                    } else if (msg.arg1 == 1) {
                        ((ImageView) v0).setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                        preferencesUtil.setString("voice_a_snapshot", "1");
                    }
                    break;
                // Posted by voice_gps_Listener.
                case 28933:
                    View v1 = (View) msg.obj;
                    if (msg.arg1 == 0) {
                        ((ImageView) v1).setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                        preferencesUtil.setString("voice_gps", "0");
                    } else if (msg.arg1 == 1) {
                        ((ImageView) v1).setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                        preferencesUtil.setString("voice_gps", "1");
                    }
                    break;
                // Posted by voice_a_snapshot_Listener.
                case 28937:
                    View v2 = (View) msg.obj;
                    if (msg.arg1 == 0) {
                        ((ImageView) v2).setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                        preferencesUtil.setString("voice_a_snapshot", "0");
                    } else if (msg.arg1 == 1) {
                        ((ImageView) v2).setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                        preferencesUtil.setString("voice_a_snapshot", "1");
                    }
                    break;
                // Posted by voice_g_snapshot_Listener.
                case 28935:
                    View v3 = (View) msg.obj;
                    if (msg.arg1 == 0) {
                        ((ImageView) v3).setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                        preferencesUtil.setString("voice_g_snapshot", "0");
                    } else if (msg.arg1 == 1) {
                        ((ImageView) v3).setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                        preferencesUtil.setString("voice_g_snapshot", "1");
                    }
                    break;
                // Posted by voice_m_snapshot_Listener.
                case 28939:
                    View v4 = (View) msg.obj;
                    if (msg.arg1 == 0) {
                        ((ImageView) v4).setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                        preferencesUtil.setString("voice_m_snapshot", "0");
                    } else if (msg.arg1 == 1) {
                        ((ImageView) v4).setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                        preferencesUtil.setString("voice_m_snapshot", "1");
                    }
                    break;
                // Posted by voice_parking_Listener.
                case 28945:
                    View v5 = (View) msg.obj;
                    if (msg.arg1 == 0) {
                        ((ImageView) v5).setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                        preferencesUtil.setString("voice_parking", "0");
                    } else if (msg.arg1 == 1) {
                        ((ImageView) v5).setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                        preferencesUtil.setString("voice_parking", "1");
                    }
                    break;
                // Posted by voice_voice_tkphotos_Listener. The same code is also the config id it
                // sends over TCP.
                case 28947:
                    View v6 = (View) msg.obj;
                    if (msg.arg1 == 0) {
                        ((ImageView) v6).setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                        preferencesUtil.setString("voice_voicewakeup_snapshot", "0");
                    } else if (msg.arg1 == 1) {
                        ((ImageView) v6).setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                        preferencesUtil.setString("voice_voicewakeup_snapshot", "1");
                    }
                    break;
            }
        }
    };
    /**
     * Click handler that dismisses dialog if one is set. Unlike the killDialog case, it does not
     * clear the field.
     */
    class DisListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Switches the GPS prompt. A stored "1" sends 0, and any other value, including the default
     * "0", sends 1. The request goes to the camera at VLCApplication's ip with the shared
     * settingValue and the fixed code 19.
     */
    public class voice_gps_Listener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            Log.e(TAG, "gps_click");
            // Defaults to "0" when nothing is stored yet, so the first click sends 1.
            final String voice_gps = preferencesUtil.getString("voice_gps", "0");
            final int finalCommand = voice_gps.equalsIgnoreCase("1") ? 0 : 1;
            final String settingValue = preferencesUtil.getString("settingValue", "");
            ApiUtils.setSetConfig(new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (result != null) {
                        Log.d("zwh", "请求结果:" + result);
                        // The response counts as success when it contains both "0" and "OK"
                        // anywhere in its text. A failure or any other response is only logged, so
                        // the switch and stored value stay as they were.
                        if (result.contains("0") && result.contains("OK")) {
                            Log.d("zwh", "设置成功");
                            Message message = new Message();
                            message.what = 28933;
                            message.arg1 = finalCommand;
                            // The clicked view travels in obj so the handler can swap its image.
                            message.obj = v;
                            handler.sendMessage(message);
                        } else {
                            Log.d("zwh", "设置失败");
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.d("zwh", "设置GPS声音失败" + s);
                }
            }, VLCApplication.getInstrance().ip, finalCommand, settingValue, 19, preferencesUtil);
        }
    }

    /**
     * Same flow as the GPS listener for voice_a_snapshot, using code 20 and handler case 28937.
     */
    public class voice_a_snapshot_Listener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            Log.e(TAG, "警报_click");
            final String voice_a_snapshot = preferencesUtil.getString("voice_a_snapshot", "0");
            // The value sent is the opposite of the stored one. The handler stores it only after
            // the camera accepts it.
            final int finalCommand = voice_a_snapshot.equalsIgnoreCase("1") ? 0 : 1;
            final String settingValue = preferencesUtil.getString("settingValue", "");
            ApiUtils.setSetConfig(new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (result != null) {
                        Log.d("zwh", "请求结果:" + result);
                        // Success needs both substrings, just as in the GPS listener.
                        if (result.contains("0") && result.contains("OK")) {
                            Log.d("zwh", "设置成功");
                            Message message = new Message();
                            message.what = 28937;
                            message.arg1 = finalCommand;
                            message.obj = v;
                            handler.sendMessage(message);
                        } else {
                            Log.d("zwh", "设置失败");
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.d("zwh", "设置碰撞声音失败" + s);
                }
            }, VLCApplication.getInstrance().ip, finalCommand, settingValue, 20, preferencesUtil);
        }
    }

    /**
     * Same flow for voice_g_snapshot, using code 16 and handler case 28935.
     */
    public class voice_g_snapshot_Listener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            Log.e(TAG, "手势拍照_click");
            final String voice_g_snapshot = preferencesUtil.getString("voice_g_snapshot", "0");
            final int finalCommand = voice_g_snapshot.equalsIgnoreCase("1") ? 0 : 1;
            final String settingValue = preferencesUtil.getString("settingValue", "");
            ApiUtils.setSetConfig(new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (result != null) {
                        Log.d("zwh", "请求结果:" + result);
                        // Success needs both substrings. Otherwise only a log line is written.
                        if (result.contains("0") && result.contains("OK")) {
                            Log.d("zwh", "设置成功");
                            Message message = new Message();
                            message.what = 28935;
                            message.arg1 = finalCommand;
                            message.obj = v;
                            handler.sendMessage(message);
                        } else {
                            Log.d("zwh", "设置失败");
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.d("zwh", "设置碰撞声音失败" + s);
                }
            }, VLCApplication.getInstrance().ip, finalCommand, settingValue, 16, preferencesUtil);
        }
    }

    /**
     * Same flow for voice_m_snapshot, using code 21 and handler case 28939.
     */
    public class voice_m_snapshot_Listener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            Log.e(TAG, "手机拍照_click");
            final String voice_m_snapshot = preferencesUtil.getString("voice_m_snapshot", "0");
            final int finalCommand = voice_m_snapshot.equalsIgnoreCase("1") ? 0 : 1;
            final String settingValue = preferencesUtil.getString("settingValue", "");
            ApiUtils.setSetConfig(new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (result != null) {
                        Log.d("zwh", "请求结果:" + result);
                        // Success needs both substrings. Otherwise only a log line is written.
                        if (result.contains("0") && result.contains("OK")) {
                            Log.d("zwh", "设置成功");
                            Message message = new Message();
                            message.what = 28939;
                            message.arg1 = finalCommand;
                            message.obj = v;
                            handler.sendMessage(message);
                        } else {
                            Log.d("zwh", "设置失败");
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.d("zwh", "设置手机拍照声音失败" + s);
                }
            }, VLCApplication.getInstrance().ip, finalCommand, settingValue, 21, preferencesUtil);
        }
    }

    /**
     * Same flow for voice_parking, using code 22 and handler case 28945.
     */
    public class voice_parking_Listener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            Log.e(TAG, "停车模式_click");
            final String voice_parking = preferencesUtil.getString("voice_parking", "0");
            final int finalCommand = voice_parking.equalsIgnoreCase("1") ? 0 : 1;
            final String settingValue = preferencesUtil.getString("settingValue", "");
            ApiUtils.setSetConfig(new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (result != null) {
                        Log.d("zwh", "请求结果:" + result);
                        // Success needs both substrings. Otherwise only a log line is written.
                        if (result.contains("0") && result.contains("OK")) {
                            Log.d("zwh", "设置成功");
                            Message message = new Message();
                            message.what = 28945;
                            message.arg1 = finalCommand;
                            message.obj = v;
                            handler.sendMessage(message);
                        } else {
                            Log.d("zwh", "设置失败");
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.d("zwh", "设置手机拍照声音失败" + s);
                }
            }, VLCApplication.getInstrance().ip, finalCommand, settingValue, 22, preferencesUtil);
        }
    }

    /**
     * Unlike the others, this listener goes through the bound TCP service instead of HTTP. It
     * sends 28947 as the config id together with the new value.
     */
    public class voice_voice_tkphotos_Listener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // Does nothing while the bound service is not yet available.
            if (TCPService.getmTCPCommService() == null) {
                return;
            }
            // The default here is null rather than "0". If the value has never been stored, the
            // click does nothing.
            final String voice_voicewakeup_snapshot = preferencesUtil.getString("voice_voicewakeup_snapshot", null);
            if (voice_voicewakeup_snapshot == null) {
                return;
            }

            // A stored "1" sends 0, and any other value sends 1. A true send result posts that
            // same value to handler case 28947.
            if (voice_voicewakeup_snapshot.equalsIgnoreCase("1")) {
                TCPService.getmTCPCommService().SendConfigToCarcam(28947, 0,new CommMsgCallBack() {
                    @Override
                    public void onCommMsgSendResult(boolean result) {
                        // A false result leaves the switch image and the stored value unchanged.
                        if (result) {
                            Message message = new Message();
                            message.what = 28947;
                            message.arg1 = 0;
                            message.obj = v;
                            handler.sendMessage(message);
                        }
                    }
                });
            } else {
                TCPService.getmTCPCommService().SendConfigToCarcam(28947, 1,new CommMsgCallBack() {
                    @Override
                    public void onCommMsgSendResult(boolean result) {
                        // Only a true result updates the switch. Otherwise the click has no
                        // visible effect.
                        if (result) {
                            Message message = new Message();
                            message.what = 28947;
                            message.arg1 = 1;
                            message.obj = v;
                            handler.sendMessage(message);
                        }
                    }
                });
            }
        }
    }

}
