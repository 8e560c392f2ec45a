/*
 * Hosts the live view of a Wi-Fi dash camera in an IjkVideoView, with controls for snapshot, video
 * album, audio-recording toggle, front/rear camera switch, settings and a portrait/landscape
 * full-screen toggle. Setup in initData asks the camera for its status over HTTP, binds the TCP
 * comm service, may redirect to the code-entry screen, wires listeners and registers on the event
 * bus. onResume then starts playback and fetches the camera config when connected. Most HTTP
 * callbacks and player events reach the UI by posting to handlerRecord, which drops every message
 * while isRunRecording is false; resumeListen sets that flag, and onPause, onDestroy and each
 * finishing path clear it. Audio state flows through the second handler with what 28679, whose
 * arg1 of 0 or 1 sets isVolum and the mute icons.
 */
package com.lanbetro.tv.Carcam.ui.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.wifidvr.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.BitmapUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.service.CommMsgCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.CameraCommand;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.service.MeHomeService;
import com.lanbetro.tv.Carcam.ui.activity_connect_auth_identycode;
import com.lanbetro.tv.Carcam.ui.setting.activity_machine_setting;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URL;

import org.videolan.libvlc.VLCApplication;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoActivity extends BaseActivity {
    /**
     * Message codes for handlerRecord. OPENING is also a value of nPlayState. SURFACE_SIZE is
     * posted by setSurfaceSize, and OPENING by both play methods.
     */
    private static final int HIDE_TIME_VIEW = 5;
    private static final int LIVING = 7;
    private static final int OPENING = 6;
    private static final int PLAYRECOEDED = 8;
    private static final int SHOW_TIME_VIEW = 4;
    private static final int SURFACE_SIZE = 3;
    public static final String TAG= "IjkVideoActivity";
    @BindView(id = R.id.video_view)
    private IjkVideoView videoView;
    @BindView(id = R.id.video_player_overlay)
    private View mLayout;
    @BindView(id = R.id.mainlv)
    private View mainlv;
    @BindView(id = R.id.video_player_title)
    private TextView mTextTitle;
    @BindView(id = R.id.progress)
    private ProgressBar progress;
    @BindView(id = R.id.rescan)
    private View rescan;
    @BindView(id = R.id.snapShot)
    private View snapShot;
    @BindView(id = R.id.snapShot2)
    private ImageView snapShot2;
    @BindView(id = R.id.videoRecord)
    private View videoRecord;
    @BindView(id = R.id.videoRecord2)
    private LinearLayout videoRecord2;
    @BindView(id = R.id.video_player_playpause)
    private ImageView btnPlayPause;

    /**
     * Set to true by a "play" event that arrives through onEventMainThread.
     */
    boolean bPlayEvent = false;
    /**
     * playlive and playDevicelive each check it before starting; one that finds it true clears it
     * and returns, so it cancels a single play attempt.
     */
    boolean bExit = false;
    private TCPService TCPService;
    /**
     * True means audio recording is shown as on, with the plain mute icons. Only the 28679 branch
     * of handler changes it. onClick reads it to pick the value to send: true sends 1 and false
     * sends 0.
     */
    private boolean isVolum =true;
    /**
     * Gate for handlerRecord: messages delivered while it is false are dropped. ListenRecording
     * sets it, and it is cleared on pause, on destroy and before each finish().
     */
    private boolean isRunRecording;

    /**
     * Recording flag from field 0 of the status reply. 1, the default before any reply, shows the
     * recording GIFs.
     */
    int isplayRed = 1;
    /**
     * Rear-camera flag from field 2 of the status reply. A nonzero value shows a camera-switch
     * button and is passed to the album as the extra isBack. It is 0 until a reply arrives.
     */
    int isBack = 0;
    @BindView(id = R.id.tv_resolution)
    private TextView tv_resolution;
    @BindView(id = R.id.tv_resolution2)
    private TextView tv_resolution2;
    @BindView(id = R.id.qiehuanBtn)
    RelativeLayout qiehuanBtn;
    @BindView(id = R.id.qiehuanBtnBig)
    RelativeLayout qiehuanBtnBig;
    @BindView(id = R.id.fullscrImg)
    private ImageView fullscrImg;//全屏按钮图片(全屏时切换为小屏)

    @BindView(id = R.id.no_voice_big)
    ImageView no_voice_big;
    @BindView(id = R.id.no_voice_small)
    ImageView no_voice_img;

    @BindView(id = R.id.no_voiceRl)
    RelativeLayout no_voiceRl;
    @BindView(id = R.id.no_voiceRlBig)
    RelativeLayout no_voiceRlBig;
    @BindView(id = R.id.backLy)
    LinearLayout backLy;//返回按钮
    @BindView(id = R.id.full_screenRl)
    RelativeLayout full_screenRl;

    @BindView(id = R.id.all_screen_setbtn)
    LinearLayout  all_screen_setbtn;
    @BindView(id = R.id.setting)
    LinearLayout  setting;
    /**
     * Flipped on every camera-switch tap before the request goes out, so taps alternate rear,
     * front, rear, starting with rear.
     */
    boolean currentVideo=false;

    @BindView(id = R.id.giv_demo)
    public GifImageView gifImageView;
    @BindView(id = R.id.giv_demo2)
    public GifImageView gifImageView2;

    /**
     * Raw config string after "DVRGetConfig=", set by the config callback. setRecord reads the
     * copy saved in preferences, not this field.
     */
    public String settingValue;

    /**
     * Main-thread handler for audio-recording results, what 28679. arg1 0 with a true obj sets
     * isVolum true and shows the plain icons; arg1 1 sets it false with the selected icons. A
     * false obj or any other arg1 changes nothing. Unlike handlerRecord, it does not check
     * isRunRecording.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 28679) {
                // obj must be a Boolean here; every sender in this class sets it either to true or
                // to the send result.
                boolean BOK = (boolean) msg.obj;
                if (msg.arg1 == 0) {
                        if (BOK) {
                            Log.d("zwh","开启声音录制功能发送成功");
                            isVolum =true;
                            updateVolumeUI(true);
                            isVolum = true;
                        }

                } else if (msg.arg1 == 1) {
                        if (BOK) {
                            Log.d("zwh","关闭声音录制功能发送成功");
                            isVolum =false;
                            updateVolumeUI(false);
                            isVolum = false;
                        }
                }
            }
        }
    };

    /**
     * Video size and sample aspect ratio, written only by setSurfaceSize and replayed by
     * onConfigurationChanged. All start at 0.
     */
    private int mVideoWidth, mVideoHeight;
    private int mSarNum, mSarDen;
    /**
     * Static, so shared across instances. bChangeToAlbum is set to true when the album is opened.
     */
    public static int nGalleryCur;
    public static boolean bChangeToAlbum = false;

    /**
     * Stream address from the intent extra "videourl". When it is null, MESSAGE_PLAY plays the
     * camera's own RTSP stream instead.
     */
    private String videoUrl =null;

    /**
     * Binds TCPCommService with BIND_AUTO_CREATE, so the service is created if needed. The
     * connection object is kept in the TCPService field for setVolume and for unbinding in
     * onDestroy.
     */
    private void BindService() {
        TCPService = new TCPService();
        bindService(new Intent(this, TCPCommService.class), TCPService, Context.BIND_AUTO_CREATE);
    }

    private void HideProgressView() {
        if (progress.getVisibility() == View.VISIBLE)
            progress.setVisibility(View.GONE);
    }

    private void ShowProgressView() {
        if (progress.getVisibility() != View.VISIBLE)
            progress.setVisibility(View.VISIBLE);
    }

    /**
     * The activity itself is the click listener for every control, and onClick dispatches by view
     * identity. This method also sets the title from the "name" extra, creates the local capture
     * and video folders, and attaches the tap handler to the video surface.
     */
    private void setupView() {
        backLy.setOnClickListener(this);//返回
        no_voiceRl.setOnClickListener(this);//小屏点击静音功能
        no_voiceRlBig.setOnClickListener(this);//全屏点击静音功能
        btnPlayPause.setOnClickListener(this);
        snapShot.setOnClickListener(this);//拍照
        snapShot2.setOnClickListener(this);//拍照
        videoRecord.setOnClickListener(this);//视频相册
        videoRecord2.setOnClickListener(this);//视频相册
        all_screen_setbtn.setOnClickListener(this);//设置按钮


        qiehuanBtn.setOnClickListener(this);//前后摄像头切换
        qiehuanBtnBig.setOnClickListener(this);
        String name = getIntent().getStringExtra("name");
        mTextTitle.setText(name);
        rescan.setOnClickListener(this);
        pathIsExist();
        setting.setOnClickListener(this);//设置
        videoView.setOnTouchListener(new onDoubleClick());
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_ijkplayer);
    }

    /**
     * Order matters: getStatus fires a request whose reply comes later, and resumeListen at the
     * end sets isRunRecording so that handlerRecord accepts that reply. zInit may call finish(),
     * which does not return, so the rest of the setup still runs.
     */
    @Override
    public void initData() {
        super.initData();
        getStatus();
        BindService();
        zInit();
        setupView();
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int i1) {
                // The first rendered frame posts message 11, which hides the spinner and loads the
                // flashing GIFs.
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    handlerRecord.sendEmptyMessage(11);
                }

                return false;
            }
        });

        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
               return false;
            }
        });
        videoUrl = getIntent().getStringExtra("videourl");
        // Clears the shared static video info list, if one exists, each time the screen is set up.
        if(Constant.CarRecordContant.mVideoInfo != null)
            Constant.CarRecordContant.mVideoInfo.clear();
        // Registering makes greenrobot EventBus deliver BusEvent posts to onEventMainThread on the
        // main thread.
        EventBus.getDefault().register(this);

        resumeListen();
    }

    /**
     * Asks the camera for its status over HTTP. The callback stores the rear-camera flag and the
     * SD card fields in preferences, then posts MESSAGE_REFRESH_RESOLUTION so handlerRecord can
     * show the resolution, the switch buttons and the recording GIFs. A failure is ignored and
     * leaves the previous values in place.
     */
    private void getStatus() {
        ApiUtils.GetStatus(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.d("zwh", "获取记录仪状态" + result);
                // The reply must contain "DVRGetStatus=", or split[1] throws. The rest is split on
                // '$', which is escaped because split takes a regex. Field 0 is the recording flag
                // and field 2 the rear-camera flag. Fields 4 to 7 are stored only when there are
                // more than 7 fields, and 8 to 9 only when there are more than 9. Example:
                // "DVRGetStatus=1$0$1" gives isplayRed 1 and isBack 1, stores no SD fields, and
                // leaves obj null, which shows as 720P.
                String[] split = result.split("DVRGetStatus=");
                String s = split[1];
                Log.d("zwh", "是否在录像" + s);
                String[] patternStrings = s.split("\\$");
                for (String str : patternStrings) {
                    Log.d("zwh", "-----------------" + str);
                }
                isplayRed = Integer.parseInt(patternStrings[0]);
                isBack = Integer.parseInt(patternStrings[2]);
                PreferencesUtil preferencesUtil = new PreferencesUtil(IjkVideoActivity.this);
                preferencesUtil.setString("backvideo", patternStrings[2]);
                Message msg = Message.obtain();
                if (patternStrings.length > 7) {
                    preferencesUtil.setString("sd_mac_addr", patternStrings[4]);
                    preferencesUtil.setString("sd_total", patternStrings[5]);// sd卡总容量
                    preferencesUtil.setString("space", patternStrings[6]);// sd卡剩余容量
                    preferencesUtil.setString("sd_videos", patternStrings[7]);
                }
                if (patternStrings.length > 9) {
                    preferencesUtil.setString("sd_images", patternStrings[8]);
                    msg.obj = patternStrings[9];
                }

                // Because it goes through handlerRecord, this reply is dropped if the screen has
                // been paused by the time it arrives.
                msg.what = MESSAGE_REFRESH_RESOLUTION;
                msg.arg1 = isBack;
                handlerRecord.sendMessage(msg);
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        }, VLCApplication.getInstrance().ip);
    }


    /**
     * Back action from the base class. The flag is cleared first, so queued handlerRecord messages
     * are ignored while finishing.
     */
    @Override
    public void back(View v) {
        isRunRecording = false;
        finish();
    }

    /**
     * Starts MeHomeService unless it is already running. When the saved flag Identi_Code_Need is
     * true, opens the identification-code screen and finishes this one; the flag defaults to
     * false.
     */
    private void zInit() {
        if (!SomeUtils.isServiceRunning(IjkVideoActivity.this, MeHomeService.class.getName())) {
            Intent serviceIntent = new Intent(this, MeHomeService.class);
            startService(serviceIntent);
        }

        PreferencesUtil preferencesUtil = new PreferencesUtil(IjkVideoActivity.this);
        boolean codeneed = preferencesUtil.getBoolean("Identi_Code_Need", false);
        if (codeneed) {
            showActivity(this, activity_connect_auth_identycode.class);
            isRunRecording = false;
            finish();
        }
    }

    /**
     * Called by EventBus on the main thread for every BusEvent, with the text compared ignoring
     * case. "play" only records bPlayEvent. "wifistatechange" finishes the screen when the shared
     * connection flag says the camera is no longer connected.
     */
    public void onEventMainThread(BusEvent _otto) {
        if (_otto.getText().equalsIgnoreCase("play")) {
            bPlayEvent = true;
        } else if (_otto.getText().equalsIgnoreCase("wifistatechange")) {
            if (!Constant.CarRecordContant.bConnected) {
                isRunRecording = false;
                finish();
            }
        }
    }

    /**
     * Opens the handlerRecord gate. It is called from resumeListen on creation and on every
     * resume.
     */
    protected void ListenRecording() {
        isRunRecording = true;
    }

    @Override
    public void onClick(View v) {

        // The back button, shown only in landscape, and rescan both toggle the orientation; any
        // exception is swallowed.
        if (v == backLy){
            try {
                ChangeOrientation();
            }
            catch (Exception e) {
            }
        } else if (v == setting || v == all_screen_setbtn){
            // The current Wi-Fi SSID is passed to the settings screen as "ssid".
            String sssid= ((WifiManager)getSystemService(WIFI_SERVICE)).getConnectionInfo().getSSID();
            Intent intent =new Intent();
            intent.setClass(IjkVideoActivity.this,activity_machine_setting.class);
            Bundle bundle=new Bundle();
                bundle.putString("ssid", sssid);
            intent.putExtras(bundle);
            startActivity(intent);

        }else if(v==rescan){
            try {
                ChangeOrientation();
            }
            catch (Exception e) {
            }
        }
        else if (v == no_voiceRl|| v == no_voiceRlBig) {
            // isVolum true sends 1, which on success the handler turns into isVolum false; false
            // sends 0, which turns it back to true. Nothing changes until the camera accepts the
            // config.
            if (isVolum){
                setRecord(1);
            }else {
                setRecord(0);
            }

         }else if(v == snapShot || v == snapShot2) {
            snapShot();
        } else if (v == qiehuanBtn || v ==qiehuanBtnBig) {
            currentVideo=!currentVideo;
            // true requests the rear view and, on success, shows the toast of message 14; false
            // requests the front view and message 13. A failed request is only logged.
            if (currentVideo){
                ApiUtils.setBackVideo(new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d("zwh", "切换成功-------后拉，");
                        handlerRecord.sendEmptyMessage(14);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.d("zwh", "切换后拉，" + s);
                    }
                }, VLCApplication.getInstrance().ip);

            }else {
                ApiUtils.setFontVideo(new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d("zwh", "切换成功-------前拉，");
                        handlerRecord.sendEmptyMessage(13);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.d("zwh", "切换前拉，" + s);
                    }
                }, VLCApplication.getInstrance().ip);
            }

        } else if (v == videoRecord || v == videoRecord2) {//打开视频相册
            try {
                // The static flag is set before leaving for the album, and the album receives
                // isBack as an int extra.
                bChangeToAlbum = true;
                Intent intent = new Intent();
                intent.putExtra("isBack",isBack);
                intent.setClass(this, VideoBrowseActivity.class);
                startActivity(intent);
            }  catch (Exception e) {
            }
        }
    }


    /**
     * true shows the plain mute icons in both layouts, false the _sel variants. It is called only
     * from handler.
     */
    public void updateVolumeUI(boolean bOn) {//更新声音的按钮状态
        if (bOn == true){
            no_voice_img.setImageResource(R.drawable.no_voice_small);
            no_voice_big.setImageResource(R.drawable.no_voice_big);

        }else {
            no_voice_img.setImageResource(R.drawable.no_voice_small_sel);
            no_voice_big.setImageResource(R.drawable.no_voice_big_sel);

        }

    }

    /**
     * Sends config key 28679 over the TCP link, with value 1 when bOn is true and 0 otherwise. It
     * relays the send result to handler with arg1 equal to the value sent, so the same 0/1 mapping
     * to isVolum applies. The false branch also sends key 28943 with value 0 and no callback.
     */
    public void setVolume(boolean bOn) {
        if (bOn) {
            TCPService.getmTCPCommService().SendConfigToCarcam(28679, 1, new CommMsgCallBack() {
                @Override
                public void onCommMsgSendResult(boolean bOK) {
                    Message message = new Message();
                    message.what = 28679;
                    message.arg1 = 1;
                    message.obj = bOK;
                    handler.sendMessage(message);
                }
            });
        } else {
            TCPService.getmTCPCommService().SendConfigToCarcam(28679, 0, new CommMsgCallBack() {
                @Override
                public void onCommMsgSendResult(boolean bOK) {
                    Message message = new Message();
                    message.what = 28679;
                    message.arg1 = 0;
                    message.obj = bOK;
                    handler.sendMessage(message);
                }
            });
            if (TCPService.getmTCPCommService() != null) {
                TCPService.getmTCPCommService().SendConfigToCarcam(28943, 0, null);
            }
        }
    }


    /**
     * handlerRecord codes. They do not collide with the literal codes 11, 13 and 14 or with the
     * constants 3 to 8.
     */
    private final int MESSAGE_REFRESH_RESOLUTION = 9;
    private final int MESSAGE_REFRESH_RESOLUTIONEX = 10;
    private final int MESSAGE_PLAY = 12;


    /**
     * Set to true whenever a play method starts the player.
     */
    static boolean bLive;
    /**
     * Static, so the play state and bLive are shared by every instance of this activity. It starts
     * at OPENING.
     */
    static int nPlayState = OPENING;
    /**
     * Opens the handlerRecord gate and queues code 0 with a one-second delay. It is called from
     * initData and onResume, so after a pause the gate is reopened before any new replies are
     * handled.
     */
    void resumeListen() {
        handlerRecord.sendEmptyMessageDelayed(0, 1000);
        ListenRecording();
    }


    /**
     * Main-thread dispatcher for status, play, render, camera-switch and surface messages. The
     * isRunRecording check at the top drops every message while the screen is paused or finishing,
     * including delayed messages and HTTP replies that arrive late.
     */
    Handler handlerRecord = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (!isRunRecording)
                return;
            switch (msg.what)
            {
                case MESSAGE_REFRESH_RESOLUTION:
                    Log.e(TAG, "设置分辨率" );
                    String resolution = (String) msg.obj;
                   // With no rear camera, both switch buttons are hidden. Otherwise only the
                   // button for the current orientation is shown, the big one in landscape.
                   if (isBack == 0){
                   qiehuanBtn.setVisibility(View.GONE);
                   qiehuanBtnBig.setVisibility(View.GONE);
                   }else{
                       if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                           qiehuanBtnBig.setVisibility(View.VISIBLE);
                       }else {
                           qiehuanBtn.setVisibility(View.VISIBLE);
                       }
                   }
                    // Maps the resolution code: "0" gives 1440P, "1" gives 1296P and "2" gives
                    // 1080P; "3", any other value or a null obj gives 720P. Both labels are made
                    // visible whatever the orientation.
                    tv_resolution.setVisibility(View.VISIBLE);
                    tv_resolution2.setVisibility(View.VISIBLE);
                    if ("0".equals(resolution)) {
                        tv_resolution.setText("1440P");
                        tv_resolution2.setText("1440P");
                    }else if ("1".equals(resolution)){
                        tv_resolution.setText("1296P");
                        tv_resolution2.setText("1296P");
                    }else if ("2".equals(resolution)){
                        tv_resolution.setText("1080P");
                        tv_resolution2.setText("1080P");
                    }else if ("3".equals(resolution)){
                        tv_resolution.setText("720P");
                        tv_resolution2.setText("720P");
                    }else {
                        tv_resolution.setText("720P");
                        tv_resolution2.setText("720P");
                    }
                   // isplayRed 1 shows both recording GIFs; any other value hides both.
                   if (isplayRed==1){
                       gifImageView.setVisibility(View.VISIBLE);
                       gifImageView2.setVisibility(View.VISIBLE);
                   }else {
                       gifImageView.setVisibility(View.GONE);
                       gifImageView2.setVisibility(View.GONE);
                   }
                    break;
                case MESSAGE_REFRESH_RESOLUTIONEX:
                    break;
                case MESSAGE_PLAY:
                    // Sent by GoDownloadSystemIni on each connected resume, since onPause releases
                    // the player.
                    if(videoView != null) {
                        ShowProgressView();
                        // The address given by the device tab, else the camera's RTSP stream. Only
                        // playlive also posts PlayLiveStart and VideoDownloadStop on the event bus.
                        if(videoUrl != null)
                            playDevicelive(videoUrl);
                        else
                            playlive();
                        Log.d("zwh","找出不能播放的原因");
                    }
                    break;
                // GifDrawable reads a resource and can throw, hence the try. Each view gets its
                // own drawable instance.
                case 11:// 视频开始渲染
                    HideProgressView();
                   try{
                       GifDrawable gifFromAssets = new GifDrawable(getResources(), R.drawable.flash);
                       GifDrawable gifFromAssets2 = new GifDrawable(getResources(), R.drawable.flash);
                       gifImageView.setImageDrawable(gifFromAssets);
                       gifImageView2.setImageDrawable(gifFromAssets2);
                   }catch (Exception e){
                       e.printStackTrace();
                   }

                    break;

                case 13:// 切换前摄像头成功
                    Toast.makeText(IjkVideoActivity.this, "切换前摄像头成功", Toast.LENGTH_SHORT).show();
                    break;
                case 14:// 切换后摄像头成功
                    Toast.makeText(IjkVideoActivity.this, "切换后摄像头成功", Toast.LENGTH_SHORT).show();
                    break;
                case OPENING:
                    ShowProgressView();
                    break;
                case SURFACE_SIZE:
                    changeSurfaceSize();
                    break;
            }
        }
    };

    public void playlive() {
        try {
            if (bExit) {
                bExit = false;
                return;
            }
            Uri uri = Uri.parse("rtsp://" + VLCApplication.getInstrance().ip + "/liveRTSP/av4");
            videoView.setVideoURI(uri);
            EventBus.getDefault().post(new BusEvent("PlayLiveStart"));
            ShowProgressView();
            videoView.start();
            bLive = true;
            nPlayState = OPENING;
            EventBus.getDefault().post(new BusEvent("VideoDownloadStop"));
            handlerRecord.sendEmptyMessage(HIDE_TIME_VIEW);
            handlerRecord.sendEmptyMessage(OPENING);
        } catch (Exception e) {
        }
    }

    /**
     * Same start sequence as playlive but for any URL, without the two bus posts. An empty url
     * returns before the bExit check, so it does not consume that flag.
     */
    public void playDevicelive(String url) {
        try {
            if(url.equalsIgnoreCase("")) return;
            if (bExit) {
                bExit = false;
                return;
            }
            Uri uri = Uri.parse(url);
            videoView.setVideoURI(uri);
            ShowProgressView();
            videoView.start();
            bLive = true;
            nPlayState = OPENING;
            handlerRecord.sendEmptyMessage(HIDE_TIME_VIEW);
            handlerRecord.sendEmptyMessage(OPENING);
        } catch (Exception e) {
        }
    }


    /**
     * Creates <sd>/wifidvr/capture/ and <sd>/wifidvr/video/ if they are missing. mkdirs also
     * creates parent folders, and its result is not checked.
     */
    private void pathIsExist() {

        File filePic = new File(BitmapUtil.getSDPath() + "/wifidvr/capture/");
        if (!filePic.exists()) {
            filePic.mkdirs();
        }
        File fileVideo = new File(BitmapUtil.getSDPath() + "/wifidvr/video/");
        if (!fileVideo.exists()) {
            fileVideo.mkdirs();
        }


    }


    /**
     * Runs the snapshot request off the main thread. Each tap needs a new AsyncTask, because an
     * instance can execute only once.
     */
    private void snapShot() {
        CameraSnapShot cameraSnapShot = new CameraSnapShot();
        cameraSnapShot.execute();
    }

    //重写横竖屏切换
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Replays the stored video size before the base handling; with no stored size (all zeros),
        // setSurfaceSize returns at once. Afterwards the app locale is reapplied when
        // SomeUtils.isZh returns true.
        setSurfaceSize(mVideoWidth, mVideoHeight, mSarNum, mSarDen);
        super.onConfigurationChanged(newConfig);
        if (SomeUtils.isZh(IjkVideoActivity.this)) {
            StringUtil.SetLanguageLocale(IjkVideoActivity.this);
        }
    }

    /**
     * Runs from SURFACE_SIZE on the main thread and reads the decor view's size, which is 0 before
     * the first layout; a zero side returns early.
     */
    private void changeSurfaceSize() {
        int screenWidth = getWindow().getDecorView().getWidth();
        int screenHeight = getWindow().getDecorView().getHeight();
        if (screenWidth < screenHeight) {
            // The three XORs swap the values without a temporary, so screenWidth becomes the
            // larger side. For example, 1080x1920 becomes 1920x1080.
            screenWidth = screenWidth ^ screenHeight;
            screenHeight = screenWidth ^ screenHeight;
            screenWidth = screenWidth ^ screenHeight;
        }
        int sarNum = mSarNum;
        int sarDen = mSarDen;
        if (screenWidth * screenHeight == 0)
            return;
    }

    @Override
    protected void onDestroy() {

        // Unbinds only if BindService ran. The flag and the locale are reset before the base
        // teardown.
        if (TCPService != null)
            unbindService(TCPService);
        isRunRecording = false;
        StringUtil.SetLanguageLocale(IjkVideoActivity.this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops and releases the player only when it reports that it can pause; otherwise the
        // player is left as it is. Playback restarts from onResume through MESSAGE_PLAY.
        if (videoView.canPause()) {
            try {
                Log.d("zwh","播放停止");
                videoView.pause();
                videoView.stopPlayback();
                videoView.stopBackgroundPlay();
                videoView.release(true);
            }catch (Exception e){

            }

        }
        // Closing the gate here drops pending messages, such as late HTTP replies, while the
        // activity is not in front.
        isRunRecording = false;
        super.onPause();

    }

    /**
     * Ignores sizes with a zero side (width*height==0). Otherwise it stores them and posts
     * SURFACE_SIZE.
     */
    public void setSurfaceSize(int width, int height, int sarNum, int sarDen) {
        if (width * height == 0) {
            return;
        }
        mVideoHeight = height;
        mVideoWidth = width;
        mSarNum = sarNum;
        mSarDen = sarDen;
        // SURFACE_SIZE runs changeSurfaceSize on the main thread, and only while isRunRecording is
        // true.
        Message msg = handlerRecord.obtainMessage(SURFACE_SIZE);
        handlerRecord.sendMessage(msg);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the gate and finishes. true is returned for every key, so all key-down
        // events are consumed here, including volume keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e(TAG, "----KEYCODE_BACK ");
            isRunRecording = false;
            finish();
        } 
        return true;
    }

    @Override
    protected void onResume() {
        // resumeListen reopens the gate first, so the MESSAGE_PLAY and the status reply triggered
        // below are handled. Playback and the config and status requests happen only when the
        // shared flag says the camera is connected.
        super.onResume();
        resumeListen();
        Log.d("zwh", "视频播放onResume");
        if (Constant.CarRecordContant.bConnected) {
            GoDownloadSystemIni();
            getStatus();
        }
        // In landscape, only the full-screen resolution label is shown.
        if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            Log.d("zwh","横屏");
            tv_resolution.setVisibility(View.GONE);
            tv_resolution2.setVisibility(View.VISIBLE);

        }else {
            Log.d("zwh","竖屏");
        }
    }
    /**
     * Queues MESSAGE_PLAY before the request, so playback starts without waiting for the config.
     * The config reply fills the settings preferences, then posts code 28679 with field 6 as arg1
     * to sync the audio icon. For example, field 6 "1" makes isVolum false and shows the _sel
     * icons.
     */
    private void GoDownloadSystemIni() {
        Log.d("zwh", "请求配置文件");
        handlerRecord.sendEmptyMessage(MESSAGE_PLAY);
        ApiUtils.getConfig(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.d("zwh", "记录仪设置参数" + result);
                PreferencesUtil preferencesUtil = new PreferencesUtil(IjkVideoActivity.this);
                // The reply must contain "DVRGetConfig=" and at least 17 '$'-separated fields
                // (indexes 0 to 16). The optional block below reads indexes 17 to 22, only from a
                // reply that carries all 23. The raw string is saved as settingValue for setRecord.
                // Any other reply changes nothing.
                String[] split = result.split("DVRGetConfig=");
                if (split.length < 2 || split[1].split("\\$").length < 17) {
                    return;
                }
                settingValue = split[1];
                Log.d("zwh", "setString=" + settingValue);
                String[] patternStrings = settingValue.split("\\$");
                preferencesUtil.setString("settingValue", settingValue);
                preferencesUtil.setString("model_ssid", patternStrings[0]);//设置页面Wi-Fi名称
                preferencesUtil.setString("hv", patternStrings[1]);//摄像头倒装水平镜像
                preferencesUtil.setString("wifi_ssid", patternStrings[2]);
                preferencesUtil.setString("wifi_psw", patternStrings[3]);//wifi密码
                preferencesUtil.setString("res_mode", patternStrings[4]);//分辨率
                preferencesUtil.setString("video_min", patternStrings[5]);//录制时长
                preferencesUtil.setString("audiorecord", patternStrings[6]);//录音
                preferencesUtil.setString("video_volum", patternStrings[7]);
                preferencesUtil.setString("video_gsensor", patternStrings[8]);//重力加速度
                preferencesUtil.setString("gensor_mode", patternStrings[9]);
                preferencesUtil.setString("machine_sensor", patternStrings[10]);
                preferencesUtil.setString("res_flicker_mode", patternStrings[11]);//摄像头抗频闪

                preferencesUtil.setString("switch_mark", patternStrings[12]);
                preferencesUtil.setString("switch_road_alerm", patternStrings[13]);//车辆偏移告警
                preferencesUtil.setString("switch_car_alerm", patternStrings[14]);//前车碰撞告警
                preferencesUtil.setString("gesture_capture", patternStrings[15]);//手势操作控制录像拍照
                preferencesUtil.setString("voice_g_snapshot", patternStrings[16]);
                if (patternStrings.length>22){
                    preferencesUtil.setString("speedunit", patternStrings[17]);//速度单位
                    preferencesUtil.setString("language", patternStrings[18]);//语言
                    preferencesUtil.setString("voice_gps", patternStrings[19]);
                    preferencesUtil.setString("voice_a_snapshot", patternStrings[20]);
                    preferencesUtil.setString("voice_m_snapshot", patternStrings[21]);
                    preferencesUtil.setString("voice_parking", patternStrings[22]);
                }

                // hv is also written to the separate zzService preferences with commit(), which
                // writes synchronously.
                getSharedPreferences("zzService", Activity.MODE_PRIVATE).edit().putString("hv", patternStrings[1]).commit();//倒装参数

                Message message = new Message();
                message.what = 28679;
                // No send comes before this message; it only mirrors the camera's current
                // audiorecord value onto isVolum and the icons.
                message.arg1 = Integer.parseInt(patternStrings[6]);
                message.obj = true;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }

        }, VLCApplication.getInstrance().ip);
    }

    /**
     * Toggles between portrait, with the overlay and list, and landscape full screen, with the
     * floating controls. With an unspecified requested orientation nothing happens, so the toggle
     * needs the orientation to be set to portrait or landscape first.
     */
    public void ChangeOrientation() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            // 未指定方向时不切换
        } else if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){//横屏
            // Swaps FLAG_FULLSCREEN for FLAG_FORCE_NOT_FULLSCREEN so the status bar comes back;
            // the portrait-to-landscape branch does the reverse.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mLayout.setVisibility(View.VISIBLE);
            mainlv.setVisibility(View.VISIBLE);
            fullscrImg.setImageResource(R.drawable.all_screen);
            tv_resolution.setVisibility(View.VISIBLE);
            tv_resolution2.setVisibility(View.GONE);

            // The GIFs are touched only when recording (isplayRed 1) and the switch buttons only
            // when a rear camera exists (isBack nonzero). Their other states stay as handlerRecord
            // left them.
            if (isplayRed==1){
                gifImageView.setVisibility(View.VISIBLE);
                gifImageView2.setVisibility(View.GONE);
            }
            full_screenRl.setVisibility(View.GONE);
            backLy.setVisibility(View.GONE);
            if (isBack != 0){
                qiehuanBtn.setVisibility(View.VISIBLE);
                qiehuanBtnBig.setVisibility(View.GONE);
            }

            no_voiceRl.setVisibility(View.VISIBLE);
            no_voiceRlBig.setVisibility(View.GONE);
            fullscrImg.setVisibility(View.VISIBLE);
            rescan.findViewById(R.id.fullscr_word).setVisibility(View.VISIBLE);
        } else if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN );
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mLayout.setVisibility(View.GONE);
                mainlv.setVisibility(View.GONE);
                fullscrImg.setImageResource(R.drawable.smallscreen);
                tv_resolution.setVisibility(View.GONE);
                tv_resolution2.setVisibility(View.VISIBLE);
                if (isplayRed==1){
                    gifImageView.setVisibility(View.GONE);
                    gifImageView2.setVisibility(View.VISIBLE);
                }
                if (isBack != 0){
                    qiehuanBtn.setVisibility(View.GONE);
                    qiehuanBtnBig.setVisibility(View.VISIBLE);
                }
                full_screenRl.setVisibility(View.VISIBLE);
                backLy.setVisibility(View.VISIBLE);

                no_voiceRl.setVisibility(View.GONE);
                no_voiceRlBig.setVisibility(View.VISIBLE);
                fullscrImg.setVisibility(View.GONE);
                rescan.findViewById(R.id.fullscr_word).setVisibility(View.GONE);
            }
        }

    /**
     * 全屏时点击切换操作界面的显示与隐藏
     */
    public void oneClick() {
        // Only in landscape: tapping hides or shows the full-screen control bar and the back
        // button together, depending on whether full_screenRl is currently shown.
        if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            if (full_screenRl.isShown()){
                full_screenRl.setVisibility(View.GONE);
                backLy.setVisibility(View.GONE);
            }else {
                full_screenRl.setVisibility(View.VISIBLE);
                backLy.setVisibility(View.VISIBLE);
            }


        }

    }

    /**
     * Counts ACTION_DOWN events in pairs. The first tap calls oneClick at once; the second calls
     * ChangeOrientation if it came within 500 ms of the first, else oneClick, and then resets the
     * count. For example, taps at 0 and 300 ms toggle the controls and then rotate; taps at 0 and
     * 800 ms toggle twice. Returning true consumes every touch on the video view.
     */
    class onDoubleClick implements View.OnTouchListener {
        int count = 0;
        int firClick = 0;
        int secClick = 0;
        @Override
        public boolean onTouch(View view, MotionEvent event) {

          try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    count++;
                    if (count == 1) {
                        // The millisecond clock is cut to int. The 32-bit difference of two such
                        // values is still exact for gaps far below about 24 days.
                        firClick = (int) System.currentTimeMillis();

                        oneClick();
                    } else if (count == 2) {
                        secClick = (int) System.currentTimeMillis();
                        if (secClick - firClick < 500) {
                            ChangeOrientation();
                        } else {
                            oneClick();
                        }
                        count = 0;
                        firClick = 0;
                        secClick = 0;
                    }
                }}
            catch (Exception e) {

            }

            return true;
        }
    }

    /**
     * Requests the camera's snapshot URL on a background thread; the reply is only logged, on the
     * main thread.
     */
    private class CameraSnapShot extends AsyncTask<URL, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(URL... arg0) {
            String response = null;
            URL url = null;
            // A null URL skips the request and yields a null response.
            url = CameraCommand.commandCameraSnapshotUrl();
            if (null != url)
                response = CameraCommand.sendRequest(url);

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d(TAG, "snapshot response:" + result);
            super.onPostExecute(result);
        }
    }

    /**
     * Saves the audio-recording setting on the camera. It needs the config string saved by
     * GoDownloadSystemIni; without it, no request is made. The 6 matches the field index at which
     * GoDownloadSystemIni reads audiorecord.
     */
    private void setRecord(final int iRecord){
        final PreferencesUtil preferencesUtil = new PreferencesUtil(IjkVideoActivity.this);
        final String settingValue = preferencesUtil.getString("settingValue", null);
        if (settingValue==null){
            return;
        }
        ApiUtils.setSetConfig(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (result != null) {
                    Log.d("zwh", "请求结果:" + result);
                    // Success requires the reply to contain both "0" and "OK". Then audiorecord is
                    // saved, and code 28679 with arg1 iRecord updates isVolum and the icons. Any
                    // other reply, or a failure, is only logged.
                    if (result.contains("0")&&result.contains("OK")){
                        Log.d("zwh", "设置成功");
                        Message message = new Message();
                        preferencesUtil.setString("audiorecord", iRecord+"");
                        message.what = 28679;
                        message.arg1 = iRecord;
                        message.obj = true;
                        handler.sendMessage(message);
                    }else {
                        Log.d("zwh", "设置失败");
                    }
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.d("zwh", "设置分辨率失败"+s);
            }
        }, VLCApplication.getInstrance().ip, iRecord, settingValue, 6,preferencesUtil);
    }


}
