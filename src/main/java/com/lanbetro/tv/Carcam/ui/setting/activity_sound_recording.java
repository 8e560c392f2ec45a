/*
 * Shows two on/off switches, sound recording and voice command, plus a row that plays a bundled
 * sound. Their state lives in the preferences "audiorecord" and "xunfeivoicewakeup" as "0" or "1";
 * a click sends the opposite value to the camera through the bound TCPCommService. Only when a
 * send callback reports success is a message posted to handler, which redraws the switch and
 * writes the new value, so the preference changes after a successful send, not on the click.
 * Turning recording off also sends voice command off, and voice command can be toggled only while
 * recording is "1". Camera replies arrive as EventBus events and only raise a toast.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.framework.net.service.CommMsgCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.ITCPBindCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;

import de.greenrobot.event.EventBus;

/**
 * Description : 声音录制
 */
public class activity_sound_recording extends Activity implements View.OnClickListener {
    private final String TAG = activity_sound_recording.class.getSimpleName();
    /**
     * Created in BindService; each send first checks getmTCPCommService() for null and logs
     * instead of sending when it is.
     */
    private TCPService TCPService;
    private ImageView switch_record, switch_xunfei;
    private PreferencesUtil preferencesUtil;
    private RelativeLayout container_xunfei, container_play;
    private SoundPool soundPool;
    /**
     * Stays 0 until the sample finishes loading, because only the load-complete callback assigns
     * it.
     */
    private int SoundID;

    /**
     * initViews must run before ReFreshUI, which reads the switch and container views it assigns.
     * ReFreshUI runs once the TCP service is bound, so its automatic voice-command-off can go.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_sound_recording);
        EventBus.getDefault().register(this);
        preferencesUtil = new PreferencesUtil(this);
        initSound();
        initViews();
        BindService();
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();

    }

    /**
     * Both reply keys share one handler: 0 shows failure, 1 success, 2 that the camera lacks the
     * function; any other code shows nothing. Switches and preferences are not touched here, since
     * the handler already updated them when the send succeeded.
     */
    public void onEventMainThread(BusEvent event) {
        if (event.getText().equalsIgnoreCase("setfunc_audiorecord_reply")
                || event.getText().equalsIgnoreCase("setfunc_xunfei_reply")) {
            switch (event.getCommandreply()) {
                case 0:
                    ToastUtil.getShortToast(this, R.string.set_fail);
                    break;

                case 1:
                    ToastUtil.getShortToast(this, R.string.set_success);
                    break;
                case 2:
                    ToastUtil.getShortToast(this, R.string.set_nothisfunc);
                    break;
            }

        }


    }

    private void ReFreshUI() {
        // The default "ijn" matches neither "0" nor "1", so when nothing is stored neither switch
        // image is redrawn.
        String audiorecord = preferencesUtil.getString("audiorecord", "ijn");
        if (audiorecord.equalsIgnoreCase("0")) {

            // Recording off forces both switches to show off, since voice command depends on
            // recording.
            switch_record.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            switch_xunfei.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            String xunfeivoicewakeup = preferencesUtil.getString("xunfeivoicewakeup", "ijn");
            // A voice command still stored as on is turned off on the camera; the message carries
            // a null obj so the handler only rewrites the preference, the switch being drawn off
            // already.
            if (xunfeivoicewakeup.equalsIgnoreCase("1")) {
                if (TCPService.getmTCPCommService() != null) {
                    TCPService.getmTCPCommService().SendConfigToCarcam(28943, 0, new CommMsgCallBack() {
                        @Override
                        public void onCommMsgSendResult(boolean bSendResult) {
                            if (bSendResult) {
                                Log.e(TAG, "关闭语音命令功能发送成功");
                                Message msg = new Message();
                                msg.what = 28943;
                                msg.arg1 = 0;
                                msg.obj = null;
                                handler.sendMessage(msg);

                            }
                        }
                    });
                } else {
                    Log.e(TAG, "关闭语音命令功能发送失败");
                }

            }

        } else if (audiorecord.equalsIgnoreCase("1")) {

            switch_record.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            String xunfeivoicewakeup = preferencesUtil.getString("xunfeivoicewakeup", "ijn");
            if (xunfeivoicewakeup.equalsIgnoreCase("0")) {
                switch_xunfei.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));

            } else if (xunfeivoicewakeup.equalsIgnoreCase("1")) {
                switch_xunfei.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            }
        }
        // When the voice-command preference was never stored, both the voice-command row and the
        // play-sound row are hidden.
        if (preferencesUtil.getString("xunfeivoicewakeup", null) == null) {
            container_xunfei.setVisibility(View.GONE);
            container_play.setVisibility(View.GONE);
        }
    }


    private void BindService() {
        // The switches are drawn once the camera link is bound, so that a voice command left on
        // while recording is off can be turned off.
        TCPService = new TCPService(new ITCPBindCallBack() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ReFreshUI();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
        bindService(new Intent(this, TCPCommService.class), TCPService, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (TCPService != null) {
            unbindService(TCPService);
        }
        if (soundPool != null) {
            soundPool.release();
        }
    }

    private void initSound() {
        // Up to two sounds can play at once, on the music stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 5);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Stores the loaded sample id that the play row and fragment_playvoice use.
                SoundID = sampleId;
                soundPool.setVolume(SoundID, 1.0f, 1.0f);

            }
        });
        // Only one sample is loaded, so the load-complete callback fires once and SoundID ends up
        // holding that sample.
        soundPool.load(this, R.raw.mehome_tk, 1);
    }

    private void initViews() {
        container_xunfei = (RelativeLayout) findViewById(R.id.container_xunfei);
        container_play = (RelativeLayout) findViewById(R.id.container_play);
        TextView title = (TextView) findViewById(R.id.titleTv);
        title.setText(getString(R.string.record_sound_control));
        switch_record = (ImageView) findViewById(R.id.switch_record);
        switch_record.setOnClickListener(this);
        RelativeLayout container_play_sound = (RelativeLayout) findViewById(R.id.container_play_sound);
        container_play_sound.setOnClickListener(this);
        switch_xunfei = (ImageView) findViewById(R.id.switch_xunfei);
        switch_xunfei.setOnClickListener(this);

    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.switch_record:
                // A missing preference reads as "0", so recording is treated as off and the click
                // sends on.
                if (preferencesUtil.getString("audiorecord", "0").equals("1")) {
                    if (TCPService.getmTCPCommService() != null) {
                        // Sends recording off; the message carries the clicked view so the handler
                        // redraws that switch.
                        TCPService.getmTCPCommService().SendConfigToCarcam(28679, 0, new CommMsgCallBack() {
                            @Override
                            public void onCommMsgSendResult(boolean bSendResult) {
                                if (bSendResult) {
                                    Log.e(TAG, "关闭声音录制功能发送成功");
                                    Message msg = new Message();
                                    msg.what = 28679;
                                    msg.arg1 = 0;
                                    msg.obj = v;
                                    handler.sendMessage(msg);
                                }
                            }
                        });
                    } else {
                        Log.e(TAG, "关闭声音录制功能发送失败");
                    }



                    //前端处理，直接关闭语音命令
                    if (TCPService.getmTCPCommService() != null) {
                        // Voice command is also sent off, as a separate send with its own
                        // callback; its message carries switch_xunfei so the handler redraws that
                        // switch, not the clicked one.
                        TCPService.getmTCPCommService().SendConfigToCarcam(28943, 0, new CommMsgCallBack() {
                            @Override
                            public void onCommMsgSendResult(boolean bSendResult) {
                                if (bSendResult) {
                                    Log.e(TAG, "关闭语音命令功能发送成功");
                                    Message msg = new Message();
                                    msg.what = 28943;
                                    msg.arg1 = 0;
                                    msg.obj = switch_xunfei;
                                    handler.sendMessage(msg);

                                }
                            }
                        });
                    } else {
                        Log.e(TAG, "关闭语音命令功能发送失败");
                    }
                } else {

                    if (TCPService.getmTCPCommService() != null) {
                        // Sends recording on with arg1 = 1; voice command is left as it is.
                        TCPService.getmTCPCommService().SendConfigToCarcam(28679, 1, new CommMsgCallBack() {
                            @Override
                            public void onCommMsgSendResult(boolean bSendResult) {
                                if (bSendResult) {
                                    Log.e(TAG, "开启声音录制功能发送成功");
                                    Message msg = new Message();
                                    msg.what = 28679;
                                    msg.arg1 = 1;
                                    msg.obj = v;
                                    handler.sendMessage(msg);

                                }
                            }
                        });
                    } else {
                        Log.e(TAG, "开启声音录制功能发送失败");
                    }

                }

                break;
            case R.id.container_play_sound:
                // Plays the sample at once, then hands the same pool and id to the dialog; the
                // activity still owns the pool and releases it in onDestroy.
                soundPool.play(SoundID, 1.0F, 1.0f, 1, 0, 1.0f);
                fragment_playvoice fragment = new fragment_playvoice();
                fragment.setSoundID(SoundID);
                fragment.setSoundPool(soundPool);
                fragment.show(getFragmentManager(), "dialog");
                break;

            case R.id.switch_xunfei:
                // Voice command may change only while recording is stored as "1"; otherwise the
                // click only logs and nothing is sent.
                if (!preferencesUtil.getString("audiorecord", "ijn").equalsIgnoreCase("1")) {
                    Log.e(TAG, "声音录制功能关闭,不允许设置语音命令");
                } else {
                    String xunfeivoicewakeup = preferencesUtil.getString("xunfeivoicewakeup", "ijn");
                    // Stored "0" sends 1 and stored "1" sends 0; any other value, such as the
                    // default "ijn", sends nothing.
                    if (xunfeivoicewakeup.equalsIgnoreCase("0")) {
                        if (TCPService.getmTCPCommService() != null) {
                            TCPService.getmTCPCommService().SendConfigToCarcam(28943, 1, new CommMsgCallBack() {
                                @Override
                                public void onCommMsgSendResult(boolean bSendResult) {
                                    if (bSendResult) {
                                        Log.e(TAG, "开启语音命令功能发送成功");
                                        Message msg = new Message();
                                        msg.what = 28943;
                                        msg.arg1 = 1;
                                        msg.obj = v;
                                        handler.sendMessage(msg);

                                    }
                                }
                            });
                        } else {
                            Log.e(TAG, "开启语音命令功能发送失败");
                        }

                    } else if (xunfeivoicewakeup.equalsIgnoreCase("1")) {
                        if (TCPService.getmTCPCommService() != null) {
                            TCPService.getmTCPCommService().SendConfigToCarcam(28943, 0, new CommMsgCallBack() {
                                @Override
                                public void onCommMsgSendResult(boolean bSendResult) {
                                    if (bSendResult) {
                                        Log.e(TAG, "关闭语音命令功能发送成功");
                                        Message msg = new Message();
                                        msg.what = 28943;
                                        msg.arg1 = 0;
                                        msg.obj = v;
                                        handler.sendMessage(msg);

                                    }
                                }
                            });
                        } else {
                            Log.e(TAG, "关闭语音命令功能发送失败");
                        }

                    }
                }
                break;
        }

    }


    /**
     * Created during field initialisation, which runs when the activity is constructed on the main
     * thread, so the send callbacks post here to change views and preferences on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // obj is the recording switch and arg1 the state just sent successfully; the
                // preference is written only here, after the send.
                case 28679:
                    View v = (View) msg.obj;
                    if (msg.arg1 == 0) {
                        ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                        preferencesUtil.setString("audiorecord", "0");
                    } else if (msg.arg1 == 1) {
                        ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                        preferencesUtil.setString("audiorecord", "1");
                    }
                    break;

                case 28943:
                    View v2 = (View) msg.obj;
                    // A null obj comes from ReFreshUI, where the switch is already drawn off, so
                    // only the preference is reset to "0".
                    if (v2 == null) {
                        preferencesUtil.setString("xunfeivoicewakeup", "0");
                    } else {
                        if (msg.arg1 == 0) {
                            ((ImageView) v2).setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                            preferencesUtil.setString("xunfeivoicewakeup", "0");
                        } else if (msg.arg1 == 1) {
                            ((ImageView) v2).setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                            preferencesUtil.setString("xunfeivoicewakeup", "1");
                        }
                    }
                    break;
            }
        }
    };


}
