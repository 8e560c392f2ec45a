/*
 * Runs the dash camera's settings screen. It reads the camera's current configuration over HTTP,
 * both in updateConfig and in the GetMenuSettingsValues task, stores the fields in preferences,
 * and refreshUi copies them onto the switches, the volume bar and the version text. Changes go out
 * in one of two ways: through ApiUtils.setSetConfig, with a field index, or through the bound TCP
 * service's SendConfigToCarcam, with a numeric command code. TCP results are posted to the handler
 * as Messages so the views change on the handler's thread, and EventBus replies arrive in
 * onEventMainThread. Most actions first check Constant.CarRecordContant.bConnected and open the
 * shared error dialog when it is false.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.wifidvr.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.service.CommMsgCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.CameraCommand;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.activity_connect_auth_identycode;
import com.lanbetro.tv.Carcam.ui.setting.adapter.Lvdapter;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import de.greenrobot.event.EventBus;

import java.net.URL;

import org.videolan.libvlc.VLCApplication;

/**
 * 设备设置
 *
 * @ClassName: activity_machine_setting
 * 
 */
public class activity_machine_setting extends BaseActivity {

    private final String TAG="activity_machine_setting";

    @BindView(id = R.id.titleTv)
    private TextView title;

    @BindView(id = R.id.tv_hv)
    private TextView tv_hv;

    @BindView(id=R.id.nameTv)
    private TextView nameTv;

    @BindView(id=R.id.volume_seekBar)
    private SeekBar volumeSeek;

    @BindView(id=R.id.switch_record)
    private CheckBox switch_record;

    @BindView(id=R.id.switch_mark)
    private CheckBox switch_mark;

    @BindView(id=R.id.switch_road_alerm)
    private CheckBox switch_road_alerm;

    @BindView(id=R.id.switch_car_alerm)
    private CheckBox switch_car_alerm;

    @BindView(id=R.id.new_hw_indicator)
    private ImageView new_hw_indicator;          //是否有新固件的指示符号

    @BindView(id=R.id.ssidRl)
    private RelativeLayout ssidRl;

    @BindView(id=R.id.container_language)
    private LinearLayout container_language;

    @BindView(id=R.id.container_voice_notice)
    private RelativeLayout container_voice_notice;

    @BindView(id=R.id.container_sd_container)
    private RelativeLayout container_sd_container;

    @BindView(id=R.id.container_hz_container)
    private RelativeLayout container_hz_container;

    @BindView(id=R.id.container_sensible_container)
    private RelativeLayout container_sensible_container;

    @BindView(id=R.id.image_resolution_container)
    private RelativeLayout image_resolution_container;

    @BindView(id=R.id.container_gesture_switch)
    private RelativeLayout container_gesture_switch;

    @BindView(id=R.id.container_min)
    private RelativeLayout container_min;

    @BindView(id=R.id.container_volum)
    private RelativeLayout container_volum;

    @BindView(id=R.id.container_zhongli)
    private RelativeLayout container_zhongli;

    @BindView(id=R.id.container_penzhuang)
    private RelativeLayout container_penzhuang;

    @BindView(id=R.id.container_voice_container)
    private RelativeLayout container_voice_container;

    @BindView(id=R.id.container_resolution_container)
    private LinearLayout container_resolution_container;

    @BindView(id=R.id.container_ssid_container)
    private RelativeLayout container_ssid_container;

    @BindView(id=R.id.container_volum_container)
    private RelativeLayout container_volum_container;

    @BindView(id=R.id.resetLy)
    private RelativeLayout resetLy;

    @BindView(id=R.id.formatLy)
    private RelativeLayout formatLy;

    @BindView(id = R.id.timeRl)
    private RelativeLayout timeRl;

    /**
     * The one error or firmware dialog being tracked. showDialog, showForbiden,
     * processCommandReply, the killDialog message and onDestroy all read or replace it, so a new
     * dialog must be stored here for later code to close it.
     */
    private Dialog dialog;
    /**
     * Built in initData and given the five listener objects below before it is set on the
     * lv_tcp_switch list.
     */
    private Lvdapter adapter;
    private hwdecode_Listener hwdecodelistener;
    private snapshot_associate_video_Listener snapshot_associate_video_listener;
    private audiorecord_Listener audiorecord_listener;
    private connectauth_listener connectauthlistener;
    private vol_seekbar_changeListener vol_change_Listener;
    /**
     * Created first in initData; refreshUi, the set methods and the listeners all read it, so none
     * of them may run before initData.
     */
    private PreferencesUtil preferencesUtil;
    /**
     * ServiceConnection passed to bindService in goBind and to unbindService in onDestroy.
     * getmTCPCommService() is checked for null in setMonitor, setInterval and setXunfeiLevel,
     * which return early in that case.
     */
    private TCPService TCPService;

    public  String settingValue;

    /**
     * These three hold localized labels loaded in initData, and onEventMainThread passes them to
     * processCommandReply.
     */
    private String volume;
    private String related_vedio;
    private String verify_connect;
    /**
     * Taken from the launching Intent's "ssid" extra, so the activity must be started with an
     * extras bundle.
     */
    private String targetSSID;

    // 固件版本是否过低
    private boolean ifVersionTooSHITlow=false;

    /**
     * Internal message codes. They share the handler's switch with the device command codes
     * (24579, 286xx, 289xx), so they must not equal any of those.
     */
    private final int killDialog=9876;
    private final int reset=9875;
    private final int refresh=9874;
    private final int bugrefresh=9873;

    private boolean ifFirst=true;


    // 处理设备命令的回复和界面刷新
    private Handler handler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);

			// For device codes, arg1 carries the level that was sent, and obj carries either the
			// Boolean send result or the switch View that was tapped.
			switch(msg.what){
				// 时间设置
    			case 24579:{
					// In the Boolean cases obj must be a Boolean, or the cast throws.
					if((Boolean)(msg.obj)) {
						processCommandReply(1,"时间");
					} else {
						processCommandReply(0, "时间");
					}
        		}
        		break;

				// 停车监控
				case 28689:{
					if((Boolean)(msg.obj)){
						// Remembers the last level the device accepted; a failed send opens the
						// connect dialog instead.
						temp_level=msg.arg1;
					}else{
						showDialog();
					}
				}
					break;

				// 停车监控时间间隔
				case 28691:
					if(!(Boolean)(msg.obj)){
						showDialog();
					}
					break;

				// 拍照关联视频
				case 28677:{
					// Only sent after a successful TCP send, so the preference flips only when the
					// device took the change. Example: arg1 0 gives the switch_off image and
					// stores "0". Any arg1 other than 0 or 1 changes nothing.
					View v=(View)msg.obj;

					if(msg.arg1==0){
						ImageView v1 = (ImageView)v;
						v1.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
						preferencesUtil.setString("snapshot_associate_video","0");
					}else if(msg.arg1==1){
						ImageView v1 = (ImageView)v;
						v1.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
						preferencesUtil.setString("snapshot_associate_video","1");
					}
				}
				break;

				// 声音录制
				case 28679:{
					// Same pattern as the snapshot case, for the "audiorecord" preference that
					// audiorecord_Listener reads back on the next tap.
					View v=(View)msg.obj;

					if(msg.arg1==0){
						ImageView v1 = (ImageView)v;
						v1.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
						preferencesUtil.setString("audiorecord","0");
					}else if(msg.arg1==1){
						ImageView v1 = (ImageView)v;
						v1.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
						preferencesUtil.setString("audiorecord","1");
					}
				}
				break;

				// 连接验证
				case 28673:{
					// Same pattern for "connectauth"; connectauth_listener uses this stored value
					// to decide which level to send next.
					View v=(View)msg.obj;

					if(msg.arg1==0){
						ImageView v1 = (ImageView)v;
						v1.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
						preferencesUtil.setString("connectauth","0");
						Log.d("zwh","auth验证6");
					}else if(msg.arg1==1){
						ImageView v1 = (ImageView)v;
						v1.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
						preferencesUtil.setString("connectauth","1");
						Log.d("zwh","auth验证7");
					}
				}
				break;

				// 手势感应
				case 28683:
					if((Boolean)(msg.obj)){
						processCommandReply(1,"手势感应");
					}else{
						processCommandReply(0,"手势感应");
					}
					break;

				case 28951:{
					if((Boolean)(msg.obj)){
						temp_level=msg.arg1;
					}else{
						showDialog();
					}
				}
				break;

				// 讯飞
				case 28943:{
					if((Boolean)(msg.obj)){
						temp_level=msg.arg1;
					}else{
						showDialog();
					}
				}
					break;

				//这里是重新设置得刷新sharepreference，注意，这里是先刷新，再通知UI刷新
        		case reset:{
        			// Reloads the configuration with isNeedReset true, so updateConfig posts
        			// refresh only after the new values are stored; this keeps refreshUi from
        			// reading the old ones.
        			updateConfig(true);
       		 	}
       		 	break;

				case refresh:{
        			refreshUi();
        		}
				break;

				case bugrefresh:{
                    // Posted by onEventMainThread on connection-change events to re-enable or
                    // disable the volume bar.
                    setEnable();
				}
				break;

				case killDialog:{
					// The finally block clears the field even when dismiss throws, so later checks
					// never see a dialog that has already gone.
					try{
						if (dialog != null&&dialog.isShowing()) {
							dialog.dismiss();
						}
					}catch(Exception e){
						Log.e(TAG,e.toString());
					}finally{
						dialog = null;
					}
				}
				break;
    		}	
    	}  
    };

      
    @Override
    public void setRootView() {
    	// The locale call runs before setContentView, so the layout is inflated afterwards.
    	if(SomeUtils.isZh(activity_machine_setting.this))
    	{
    		StringUtil.SetLanguageLocale(activity_machine_setting.this);
    	}
        setContentView(R.layout.activity_machine_setting);
    }
    
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	finish();
    }
    
    @Override
    public void back(View v) {
    	finish();
    }
    
    
    /**
     * Shows the please_connect_machine ErrorDialog. Every guard calls it when
     * Constant.CarRecordContant.bConnected is false.
     */
    public void showDialog() {
    	// One dialog at a time, so the one shown is the one onDestroy closes.
    	if (dialog != null&&dialog.isShowing()) {
    		dialog.dismiss();
    	}
    	dialog = new ErrorDialog(this,getString(R.string.please_connect_machine));
    	dialog.show(); 
    }
    
    /**
     * Order matters: preferencesUtil must exist before refreshUi. Touch and click listeners come
     * next, then the resource labels, the zInit check, the stored version check, EventBus
     * registration, service binding, and finally the list adapter with its listeners.
     */
    @Override
    public void initData() {
    	super.initData();
    	
    	preferencesUtil = new PreferencesUtil(this);
    	
    	// An empty SSID leaves nameTv as the layout set it.
    	String ssid=NetUtil.getSSID(this);

    	if(!StringUtil.isEmpty(ssid)){

			// 去掉SSID两侧的双引号
			if (ssid.contains("\"")) {
				// Removes the double quotes around the SSID so only the bare name is shown.
				ssid = ssid.replaceAll("\"","");
			}

			nameTv.setText(ssid);
    	}

		// Shows the values stored from the last config fetch at once; onResume then asks the
		// camera for fresh ones.
		refreshUi();

    	// Acts on ACTION_DOWN, before the CheckBox toggles, so isChecked still gives the old
    	// state. Returning true while disconnected consumes the touch so the box does not flip.
    	// Example: a checked box (stored "0") sends 1, which matches refreshUi's rule that "1"
    	// means unchecked.
    	switch_record.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) { //按下
					if(!Constant.CarRecordContant.bConnected) {
						showDialog();
						return true;
					}
					if(switch_record.isChecked()) {
						setRecord(1);
					} else {
						setRecord(0);
					}
				}
				// Returning false lets the CheckBox handle the tap and toggle itself.
				return false;
			}
		});

		// Same pattern as switch_record, sent with setMark.
		switch_mark.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) { //按下
					if(!Constant.CarRecordContant.bConnected) {
						showDialog();
						return true;
					}
					if(switch_mark.isChecked()) {
						setMark(1);
					} else {
						setMark(0);
					}
				}
				return false;
			}
		});

		// Same pattern, sent with setRoadAlerm.
		switch_road_alerm.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) { //按下
					if(!Constant.CarRecordContant.bConnected) {
						showDialog();
						return true;
					}
					if(switch_road_alerm.isChecked()) {
						setRoadAlerm(1);
					} else {
						setRoadAlerm(0);
					}
				}
				return false;
			}
		});

		// Same pattern, sent with setCarAlerm.
		switch_car_alerm.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) { //按下
					if(!Constant.CarRecordContant.bConnected) {
						showDialog();
						return true;
					}
					if(switch_car_alerm.isChecked()) {
						setCarAlerm(1);
					} else {
						setCarAlerm(0);
					}
				}
				return false;
			}
		});

		//设备ssid页面
		ssidRl.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
				// Opens without the connection check that the other rows use.
				showActivity(activity_machine_setting.this,activity_mac.class);
    		}
		});

		//语音提示
		container_voice_notice.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(!Constant.CarRecordContant.bConnected)
				{
					showDialog();
						return;
				}
					showActivity(activity_machine_setting.this,activity_machine_voice_setting.class);
					}

			});

		//点击储存得地方
		container_sd_container.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(!Constant.CarRecordContant.bConnected) {
					showDialog();
					return;
				}
				showActivity(activity_machine_setting.this, activity_TF_manager.class);
			}

			});

		//点击时间的地方
        timeRl.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View arg0) {
                        if(!Constant.CarRecordContant.bConnected) {
							showDialog();
							return;
						}
						// A null URL skips the request; otherwise SendRequest runs the HTTP call
						// off the main thread.
						URL url = CameraCommand.commandCameraTimeSettingsUrl();
						if(url != null) {
							// 执行任务的方法。
							new CameraCommand.SendRequest().execute(url);
						}
					}
				});
				
			 //点击格式化sd卡得地方
		formatLy.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(!Constant.CarRecordContant.bConnected) {
					showDialog();
						return;
				}

				// Same request pattern as the time row, with the format URL.
				URL url = CameraCommand.commandCameraFormatSDUrl();
				if(url != null) {
					// 执行任务的方法。
					new CameraCommand.SendRequest().execute(url);
				}
			}

		});

		//赫兹
		container_hz_container.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						if(!Constant.CarRecordContant.bConnected) {
							showDialog();
							return;
						}
						showActivity(activity_machine_setting.this, activity_flicker.class);
					}

				});

		//冲击
		container_sensible_container.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						if(!Constant.CarRecordContant.bConnected) {
							showDialog();
							return;
						}
						showActivity(activity_machine_setting.this, activity_impact_sensible.class);
					}

				});

		//分辨率
		image_resolution_container.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {

						if(!Constant.CarRecordContant.bConnected) {
							showDialog();
							return;
						}
						showActivity(activity_machine_setting.this, activity_image_resolution.class);
					}
					});

		//手势
		container_gesture_switch.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						if(!Constant.CarRecordContant.bConnected) {
								showDialog();
								return;
						}

						showActivity(activity_machine_setting.this, activity_gesture_tk_setting.class);
					}

				});

		//分钟
		container_min.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(!Constant.CarRecordContant.bConnected) {
							showDialog();
							return;
						}

						showActivity(activity_machine_setting.this, activity_min.class);
					}

				});

					//音量
		container_volum.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View arg0) {
							if(!Constant.CarRecordContant.bConnected) {
								showDialog();
								return;
							}

							showActivity(activity_machine_setting.this, activity_volum.class);
						}
			});
					//重力
		container_zhongli.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View arg0) {
							if(!Constant.CarRecordContant.bConnected) {
								showDialog();
								return;
							}

							showActivity(activity_machine_setting.this, activity_gsensor.class);
						}
			});

					//碰撞
		container_penzhuang.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View arg0) {
							if(!Constant.CarRecordContant.bConnected) {
								showDialog();
								return;
							}

							showActivity(activity_machine_setting.this, activity_pengzhuang.class);
						}
			 });

		//WiFi SSID修改
		container_ssid_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!Constant.CarRecordContant.bConnected) {
					showDialog();
					return;
				}

				showActivity(activity_machine_setting.this, activity_wifissid.class);
			}

		});

    	

		//音量
		volumeSeek.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming ACTION_DOWN while disconnected keeps the thumb from moving, so
				// onStopTrackingTouch never sends a volume change.
				if (event.getAction() == MotionEvent.ACTION_DOWN) { //按下

					if(!Constant.CarRecordContant.bConnected) {
						showDialog();
						return true;
					}
				}
				return false;
			}
		});

		// This listener sends only when the drag ends. A second instance is created later for the
		// adapter.
		volumeSeek.setOnSeekBarChangeListener(new vol_seekbar_changeListener());


    	// Sets the new-firmware indicator from values stored earlier, before any request is made.
    	checkIfCanUpdateHw();

		resetLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if(!Constant.CarRecordContant.bConnected) {
					showDialog();
					return;
				}

				// Success needs a reply that contains both "0" and "OK". On success the reset
				// message reloads the config and then refreshes the UI; a null reply shows
				// nothing.
				ApiUtils.reSet(new RequestCallBack<String>() {
        			@Override
        			public void onSuccess(ResponseInfo<String> responseInfo) {
        				String getResult = responseInfo.result;

        				if (getResult != null) {
        					Log.d("zwh","重置设置:"+getResult);

        					if (getResult.contains("0") && getResult.contains("OK")) {
        						Log.d("zwh","设置成功");
        						ToastUtil.getShortToast(activity_machine_setting.this, R.string.set_success);

        						//重新读取配置并刷新界面
        					 	handler.sendEmptyMessage(reset);
        					} else {
								Log.d("zwh","设置失败");
        						ToastUtil.getShortToast(activity_machine_setting.this, R.string.set_fail);
        					}
        				}
        			}

        			@Override
        			public void onFailure(HttpException error, String msg) {
						ToastUtil.getShortToast(activity_machine_setting.this, R.string.set_fail);
        			}
        		},VLCApplication.getInstrance().ip);
			}
		});
    	
    	ArrayAdapter.createFromResource(  
                this, R.array.park_monitor_interval, android.R.layout.simple_dropdown_item_1line);  


    	title.setText(getString(R.string.machine_setting));
    	
    	Resources res = getResources();
    	
    	volume = res.getString(R.string.volume);
    	related_vedio = res.getString(R.string.related_vedio);
    	verify_connect = res.getString(R.string.verify_connect);
    	// getExtras() must not be null here, or this line throws.
    	targetSSID=this.getIntent().getExtras().getString("ssid");
    	
    	// If an identity code is needed, zInit starts that screen and calls finish. finish only
    	// schedules the close, so the setup below still runs.
    	zInit();

		//是否显示断开连接得弹窗
    	if(!Constant.CarRecordContant.bConnected)
    		showDialog();
    	
    	
    	// Uses the "hv" value in the zzService preferences, which updateConfig writes. The result
    	// is computed only here, so it holds for the whole life of this screen.
    	SharedPreferences prefs=getSharedPreferences("zzService", MODE_PRIVATE);
    	String hv=prefs.getString("hv",null);
    	Log.d("zwh","固件版本"+hv);
    	ifVersionTooSHITlow=ifVersionTooLow(hv);

    	// Needed for onEventMainThread to receive BusEvents.
    	EventBus.getDefault().register(this);


    	TCPService=new TCPService();

		//连接服务器
    	goBind();

    	snapshot_associate_video_listener=new snapshot_associate_video_Listener();
    	hwdecodelistener=new hwdecode_Listener();
    	audiorecord_listener=new audiorecord_Listener();
    	connectauthlistener=new connectauth_listener();
    	vol_change_Listener=new vol_seekbar_changeListener();
    	
    	// The adapter's rows call the listener classes below, which send TCP commands and post
    	// their results to the handler.
    	adapter=new Lvdapter(this);
    	
    	adapter.setAudiorecord_listener(audiorecord_listener);
    	adapter.sethwdecode_Listener(hwdecodelistener);
    	adapter.setSnapshot_associate_video_listener(snapshot_associate_video_listener);
    	adapter.setConnectauthlistener(connectauthlistener);
    	adapter.setVol_change_Listener(vol_change_Listener);
    	((ListView) findViewById(R.id.lv_tcp_switch)).setAdapter(adapter);
    }
    
    private void refreshUi(){

		// A null value leaves switch_record as it was. contains is used instead of equals, so "10"
		// would count as "0" and check the box.
		String audio=preferencesUtil.getString("audiorecord",null);//视频录像

		if(audio!=null){
			if(audio.contains("0")){
				switch_record.setChecked(true);
			}else if(audio.contains("1")){
				switch_record.setChecked(false);
			}
		}

		// The mark, road and car switches follow "switch_mark", "switch_road_alerm" and
		// "switch_car_alerm". All use the same rule: "0" is checked, "1" is unchecked, and a
		// missing key counts as "0".
		String mark=preferencesUtil.getString("switch_mark","0");
		if(mark.contains("0")){
			switch_mark.setChecked(true);
		}else if(mark.contains("1")){
			switch_mark.setChecked(false);
		}

		// car_alerm holds the road key and road_alerm holds the car key; each still sets the box
		// named like its key.
		String car_alerm=preferencesUtil.getString("switch_road_alerm","0");
		String road_alerm=preferencesUtil.getString("switch_car_alerm","0");

		if(car_alerm.contains("0")){
			switch_road_alerm.setChecked(true);
		}else if(car_alerm.contains("1")){
			switch_road_alerm.setChecked(false);
		}

		if(road_alerm.contains("0")){
			switch_car_alerm.setChecked(true);
		}else if(road_alerm.contains("1")){
			switch_car_alerm.setChecked(false);
		}

		// An empty default means a missing "hv" is passed to StringUtil.getVersion as "".
		tv_hv.setText(StringUtil.getVersion(preferencesUtil.getString("hv","")));

		// An empty string skips the update. A non-numeric stored value would make parseInt throw.
		String videoVolume=preferencesUtil.getString("video_volum","0");
		if(!StringUtil.isEmpty(videoVolume)){
			volumeSeek.setProgress(Integer.parseInt(videoVolume));
		}
	}
    
    /**
     * Looks up "key_<md>_hardVersion" in preferencesUtil's store and compares it with the "hv"
     * from zzService. When "md" is missing, the indicator is left as the layout set it.
     */
    private void checkIfCanUpdateHw()
    {
    	SharedPreferences pre=preferencesUtil.getPreferences();
    	
    	SharedPreferences prefs = getSharedPreferences("zzService", MODE_PRIVATE);
    	String ri=prefs.getString("md",null);
    	if(ri!=null)
    	{
    		String key= "key_"+ri+"_hardVersion";
    		String data=pre.getString(key,null);
    		String hv=prefs.getString("hv","UnKnow");
    		showOrHideNewHWIndicator(data,hv);
    	}
    }
    
    /**
     * Set by the handler from arg1 when the monitor or level commands succeed.
     */
    private int temp_level=0;

    /**
     * Sends command 28943. The result is posted to the handler with the level, where failure opens
     * the connect dialog.
     */
    private void setXunfeiLevel(final int level)
    {
    	if(TCPService.getmTCPCommService()==null)
    			return;
    	
    	TCPService.getmTCPCommService().SendConfigToCarcam(28943,level, new CommMsgCallBack() {
			
			@Override
			public void onCommMsgSendResult(boolean result) {
				Message ms=new Message();
				ms.what=28943;
				ms.arg1=level;
				ms.obj=result;
				handler.sendMessage(ms);
			}
		});
    }

	//视频录像
	private void setRecord(final int level)
	{
		// The whole stored configuration string is passed along with the new level and field index
		// 6. updateConfig reads audiorecord from index 6, so that is the field replaced.
		String result=preferencesUtil.getString("settingValue","");

		ApiUtils.setSetConfig(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String getResult=arg0.result;

				if(getResult!=null){
					Log.d("zwh","请求结果:"+getResult);

					// The reply only logs success or failure; the switch has already toggled
					// either way.
					if(getResult.contains("0") && getResult.contains("OK")){
						Log.d("zwh","设置成功");
					}else{
						Log.d("zwh","设置失败");
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.d("zwh","设置分辨率失败"+arg1);

			}
		},VLCApplication.getInstrance().ip,level,result,6,preferencesUtil);
	}
    
    private void setRoadAlerm(final int level)
    {
    	// Field index 13 is the position updateConfig reads "switch_road_alerm" from.
    	String result=preferencesUtil.getString("settingValue","");

		ApiUtils.setSetConfig(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String getResult=arg0.result;

				if(getResult!=null){
					Log.d("zwh","请求结果:"+getResult);

					if(getResult.contains("0") && getResult.contains("OK")){
						Log.d("zwh","设置成功");
					}else{
						Log.d("zwh","设置失败");
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.d("zwh","设置分辨率失败"+arg1);

			}
		},VLCApplication.getInstrance().ip,level,result,13,preferencesUtil);
    }
    
    private void setCarAlerm(final int level)
    {
    	// Field index 14 matches "switch_car_alerm" in updateConfig's order.
    	String result=preferencesUtil.getString("settingValue","");

		ApiUtils.setSetConfig(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String getResult=arg0.result;

				if(getResult!=null){
					Log.d("zwh","请求结果:"+getResult);

					if(getResult.contains("0") && getResult.contains("OK")){
						Log.d("zwh","设置成功");
					}else{
						Log.d("zwh","设置失败");
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.d("zwh","设置分辨率失败"+arg1);

			}
		},VLCApplication.getInstrance().ip,level,result,14,preferencesUtil);
    }
    
    private void setMark(final int level)
    {
    	// Field index 12 matches "switch_mark" in updateConfig's order.
    	String result=preferencesUtil.getString("settingValue","");

		ApiUtils.setSetConfig(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String getResult=arg0.result;

				if(getResult!=null){
					Log.d("zwh","请求结果:"+getResult);

					if(getResult.contains("0") && getResult.contains("OK")){
						Log.d("zwh","设置成功");
					}else{
						Log.d("zwh","设置失败");
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.d("zwh","设置分辨率失败"+arg1);

			}
		},VLCApplication.getInstrance().ip,level,result,12,preferencesUtil);
    }
    
    /**
     * Sends command 28689; the handler stores the level on success and shows the connect dialog on
     * failure.
     */
    private void setMonitor(final int level)
    {
    	if(TCPService.getmTCPCommService()==null)
    		return;
    	
    	TCPService.getmTCPCommService().SendConfigToCarcam(28689,level, new CommMsgCallBack() {
			
			@Override
			public void onCommMsgSendResult(boolean result) {
				Message ms=new Message();
				ms.what=28689;
				ms.arg1=level;
				ms.obj=result;
				handler.sendMessage(ms);
			}
		});
    }
    
    /**
     * Sends command 28691; the handler only reacts to failure, by showing the connect dialog.
     */
    private void setInterval(final int level)
    {
    	if(TCPService.getmTCPCommService()==null) {
			return;
		}
    	
    	TCPService.getmTCPCommService().SendConfigToCarcam(28691,level, new CommMsgCallBack() {
			
			@Override
			public void onCommMsgSendResult(boolean result) {
				Message ms=new Message();
				ms.what=28691;
				ms.arg1=level;
				ms.obj=result;
				handler.sendMessage(ms);
			}
		});
    }
    
    /**
     * Takes a View as onClick handlers do, and is guarded by the connection flag like the row
     * listeners.
     */
    public void resolution_command(View v){

    	if(!Constant.CarRecordContant.bConnected){
    		showDialog();
    		return;
    	}

    	showActivity(this, activity_resolution.class);
    }
    
    public void voice_command(View v) {
    	if(!Constant.CarRecordContant.bConnected) {
    		showDialog();
    		return;
    	}
    	showActivity(this, activity_voice_command.class);
    }
    
    /**
     * Reads "Identi_Code_Need", which defaults to false, so a missing key keeps this screen open.
     */
    private void zInit() {
    	if (preferencesUtil.getBoolean("Identi_Code_Need", false)) {
			showActivity(this, activity_connect_auth_identycode.class);
			finish();
		}
    	
    }
    
    // 返回TURE,如果版本太低的话
    private boolean ifVersionTooLow(String sourceVersion) {

		Log.e("zwh","版本号："+sourceVersion);
		
		if(sourceVersion==null) //版本未知时不限制
			return false;
		
		char[] hw_char=sourceVersion.toCharArray();
		
    	if(hw_char[0]>='1')
    		return false;
    	
    	// 十位
    	if(hw_char[1]>='1')
    		return false;
    	
    	// 个位
    	if(hw_char[2]<'1')
    		return true;
    	else {
    		if(hw_char[2]=='1') {
    			//确定最后一位是否小于5
    			if(hw_char[3]<'5')
    				return true;
    		}
    	} 
    	
    	return false;
    }

	/**
	 * EventBus calls methods named onEventMainThread on the main thread. Text is matched ignoring
	 * case, except the xunfei reply, which uses equals.
	 */
	@SuppressLint("LongLogTag")
	public void onEventMainThread(BusEvent event){

		Log.e(TAG,event.getText()+" : "+event.getCommandreply());

		if(event.getText().equalsIgnoreCase("setfunc_playvolume_reply"))
		{
			processCommandReply(event.getCommandreply(),volume);
		}else if(event.getText().equalsIgnoreCase("setfunc_snapshot_associate_video_reply"))
		{
			processCommandReply(event.getCommandreply(),related_vedio);
		}else if(event.getText().equalsIgnoreCase("setfunc_audiorecord_reply"))
		{
			// 不处理
		}else if(event.getText().equalsIgnoreCase("setfunc_connect_auth_reply"))
		{
			processCommandReply(event.getCommandreply(),verify_connect);
		}else if(event.getText().equals("setfunc_xunfei_reply"))
		{
			// 不处理
		}
		else if(event.getText().equalsIgnoreCase("setfunc_parking_monitor_cfg_reply"))
		{
			Log.e(TAG,""+event.getCommandreply());
			// Reply 0 shows the fail toast and 1 the success toast; other values only log.
			if(event.getCommandreply()==0){
				Log.e(TAG,"set fail");
				ToastUtil.getShortToast(activity_machine_setting.this, R.string.set_fail);
			}else if(event.getCommandreply()==1){
				Log.e(TAG,"set sucess");
				ToastUtil.getShortToast(activity_machine_setting.this, R.string.set_success);
			}
		}else if(event.getText().equalsIgnoreCase("setfunc_parking_monitor_time_threshold_cfg_reply")){
			Log.e(TAG,""+event.getCommandreply());

			if(event.getCommandreply()==0){
				Log.e(TAG,"set fail");
				ToastUtil.getShortToast(activity_machine_setting.this, R.string.set_fail);
			}else if(event.getCommandreply()==1){
				Log.e(TAG,"set sucess");
				ToastUtil.getShortToast(activity_machine_setting.this, R.string.set_success);
			}
		}else if(event.getText().equalsIgnoreCase("setfunc_gesture_capture_reply")){
			Log.e(TAG,""+event.getCommandreply());

			if(event.getCommandreply()==0){
				Log.e(TAG,"set fail");
				ToastUtil.getShortToast(activity_machine_setting.this, R.string.set_fail);
			}else if(event.getCommandreply()==1){
				Log.e(TAG,"set sucess");
				ToastUtil.getShortToast(activity_machine_setting.this, R.string.set_success);
			}
		}else if(event.getText().equalsIgnoreCase("wifidisconnected")){
			// All five connection or device events lead to the same bugrefresh message.
			handler.sendEmptyMessage(bugrefresh);
		}else if(event.getText().equalsIgnoreCase("DeviceListChange")){
			handler.sendEmptyMessage(bugrefresh);
		}else if(event.getText().equalsIgnoreCase("wifistatechange")){
			handler.sendEmptyMessage(bugrefresh);
		}else if(event.getText().equalsIgnoreCase("Message_SharedPerence_Devices_Update")){
			handler.sendEmptyMessage(bugrefresh);
		}else if(event.getText().equalsIgnoreCase("wificonnected")){
			handler.sendEmptyMessage(bugrefresh);
		}
	}
	
	/**
	 * Only the volume bar follows the connection flag; the rows check the flag when tapped.
	 */
	private void setEnable() {
		Log.e(TAG,"这里都没来过-------------");

		if(Constant.CarRecordContant.bConnected){
			volumeSeek.setEnabled(true);
		}else{
			volumeSeek.setEnabled(false);
		}
	}
	
	/**
	 * Dismisses any open dialog first. Then 2 means the camera lacks the function, 1 is success, 0
	 * is failure, and other values only close the dialog. After success, killDialog also runs 2000
	 * ms later.
	 */
	private void processCommandReply(int ret,String target) {
		if (dialog != null&&dialog.isShowing()) {
			dialog.dismiss();
		}
		
		switch(ret)
		{
			case 2:
				ToastUtil.getShortToast(activity_machine_setting.this, R.string.set_nothisfunc);
				break;
			case 1:
				ToastUtil.getShortToast(activity_machine_setting.this, R.string.set_success);
				handler.sendEmptyMessageDelayed(killDialog, 2000);
				break;
			case 0:
				ToastUtil.getShortToast(activity_machine_setting.this, R.string.set_fail);
				break;
				default:
					break;
		}
	}
	

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Drops pending messages, such as a delayed killDialog, so the handler does not touch
    	// views after destroy.
    	handler.removeCallbacksAndMessages(null);
    	if (dialog != null&&dialog.isShowing()) {
    		dialog.dismiss();
    	}
    	if(TCPService!=null){
    		// Matches the bindService in goBind; TCPService is never null once initData has run.
    		this.unbindService(TCPService);
    	}
    }

    private void goBind() {
    	Intent intent = new Intent(this,TCPCommService.class);
    	this.bindService(intent, TCPService, BIND_AUTO_CREATE);
    }
    
    public void setting_language(View V) {
    	if(!Constant.CarRecordContant.bConnected) {
    		showDialog();
    		return;
    	}
    		// Same connection guard as the other setting entries.
    		showActivity(activity_machine_setting.this,activity_machine_language_setting.class);
    }

	public void setting_parkmonitor(View v) {
		if(!Constant.CarRecordContant.bConnected) {
			showDialog();
			return;
		}
		// Opens the parking monitor screen only while connected.
		showActivity(this, activity_parkmonitor.class);
	}

	public void setting_record_mode(View v) {
		if(!Constant.CarRecordContant.bConnected) {
			showDialog();
			return;
		}
		// Opens the record-mode screen, guarded like the others.
		showActivity(this, activity_switch_resolution.class);
	}

	public void setting_sound_recording(View v) {
		if(!Constant.CarRecordContant.bConnected) {
			showDialog();
			return;
		}
		// Opens the sound-recording screen, guarded like the others.
		showActivity(this, activity_sound_recording.class);
	}

	// The app's own speed unit (type 0) needs no camera.
	public void setting_app_speed(View v) {
		Intent intent=new Intent(activity_machine_setting.this,activity_speed_unit.class);
		intent.putExtra("type",0);
		startActivity(intent);
	}

	/**
	 * Type 1 opens the same speed-unit screen for the camera's setting, so a connection is needed.
	 */
	public void setting_speed(View V){

		if(!Constant.CarRecordContant.bConnected) {
			showDialog();
			return;
		}
		Intent intent=new Intent(activity_machine_setting.this,activity_speed_unit.class);
		intent.putExtra("type",1);
		startActivity(intent);
	}
    

	@Override
	protected void onResume() {
		super.onResume();
		// false: the fetched config is stored without a UI refresh; the reset path passes true.
		updateConfig(false);
		// Runs the menu-values request each time the screen resumes.
		new GetMenuSettingsValues().execute();
	}

	/**
	 * Fetches the camera config and writes its fields to preferences. When isNeedReset is true it
	 * then posts refresh. A failed request leaves the earlier values in place.
	 */
	private void updateConfig(final boolean isNeedReset){
		//记录仪配置更新
		ApiUtils.getConfig(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				Log.d("zwh","记录仪设置参数"+arg0.result);

				PreferencesUtil pre=new PreferencesUtil(activity_machine_setting.this);

				// Everything after "DVRGetConfig=" is the '$'-separated configuration. A reply
				// without that marker or with under 17 fields stores nothing.
				String[] reply=arg0.result.split("DVRGetConfig=");
				// Example: "...DVRGetConfig=a$b$...$q" with 17 fields stores indices 0 to 16. With
				// 20 fields it still stores only 0 to 16. The '$' is escaped because split takes a
				// regex, where '$' means end of input.
				if(reply.length<2||reply[1].split("\\$").length<17){
					return;
				}
				String getResult=reply[1];
				Log.d("zwh","setString="+getResult);

				String array[]=getResult.split("\\$");

				// The raw string is kept for the set methods, which pass it back with one field
				// changed.
				pre.setString("settingValue",getResult);
				pre.setString("model_ssid",array[0]);
				pre.setString("hv",array[1]);
				pre.setString("wifi_ssid",array[2]);
				pre.setString("wifi_psw",array[3]);
				pre.setString("res_mode",array[4]);
				pre.setString("video_min",array[5]);
				pre.setString("audiorecord",array[6]);
				pre.setString("video_volum",array[7]);
				pre.setString("video_gsensor",array[8]);
				pre.setString("gensor_mode",array[9]);
				pre.setString("machine_sensor",array[10]);
				pre.setString("res_flicker_mode",array[11]);
				pre.setString("switch_mark",array[12]);
				pre.setString("switch_road_alerm",array[13]);
				pre.setString("switch_car_alerm",array[14]);
				pre.setString("gesture_capture",array[15]);
				pre.setString("voice_g_snapshot",array[16]);

				// Indices 17 to 22 are read together, only from a reply that carries all 23 fields.
				if(array.length>22){
					pre.setString("speedunit",array[17]);
					pre.setString("language",array[18]);
					pre.setString("voice_gps",array[19]);
					pre.setString("voice_a_snapshot",array[20]);
					pre.setString("voice_m_snapshot",array[21]);
					pre.setString("voice_parking",array[22]);
				}

				SharedPreferences.Editor editor=getSharedPreferences("zzService",MODE_PRIVATE).edit();
				// commit writes synchronously. ifVersionTooSHITlow was computed in initData, so
				// this new value only takes effect the next time the screen is created.
				editor.putString("hv",array[1]);
				editor.commit();

				if(isNeedReset) {
					handler.sendEmptyMessage(refresh);
				}
			}
		},VLCApplication.getInstrance().ip);
	}
	
	 /**
	  * Click listener for the firmware dialog's button; it closes whichever dialog the field
	  * holds.
	  */
	 class fobidenListener implements View.OnClickListener
	 {
		 @Override
		 public void onClick(View v) {
			if (dialog != null&&dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	 }
	 
	 private void showForbiden() {
		// Replaces the field with a dialog that a touch outside cannot cancel, so only its button
		// closes it.
		dialog = new ErrorDialog(this,"固件版本过低",3,new fobidenListener());
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.show();
	}
	 
	// 设置车牌音量
	 private void setVolume(int volume) {  
    	 // Field index 7 matches "video_volum", the value refreshUi puts on the seek bar.
    	 String result=preferencesUtil.getString("settingValue","");

		 ApiUtils.setSetConfig(new RequestCallBack<String>() {
			 @Override
			 public void onSuccess(ResponseInfo<String> arg0) {
				 String getResult=arg0.result;

				 if(getResult!=null){
					 Log.d("zwh","请求结果:"+getResult);

					 if(getResult.contains("0") && getResult.contains("OK")){
						 Log.d("zwh","设置成功");
					 }else{
						 Log.d("zwh","设置失败");
					 }
				 }
			 }

			 @Override
			 public void onFailure(HttpException arg0, String arg1) {
				 Log.d("zwh","设置volume失败"+arg1);

			 }
		 },VLCApplication.getInstrance().ip,volume,result,7,preferencesUtil);

	 }
	    
	 // 检查固件版本升级
	 public void check_version(View V) {

	     // Same lookup as checkIfCanUpdateHw, but opens the upgrade screen or shows a toast
	     // instead of setting the indicator.
	     if (!Constant.CarRecordContant.bConnected) {
			 showDialog();
			 return;
		 }

		SharedPreferences pre=preferencesUtil.getPreferences();
		
		SharedPreferences prefs = getSharedPreferences("zzService", MODE_PRIVATE);
		String ri=prefs.getString("md",null);
		if(ri!=null) {
			String key= "key_"+ri+"_hardVersion";
			String data=pre.getString(key,null);
			String hv=prefs.getString("hv","UnKnow");
			newcheckIfUserShouldUpdate(data,hv);
		}
	 }
	    
	 private void showOrHideNewHWIndicator(String source,String target)
	 {
		 Log.e(TAG,"检查版本是否能够推送: "+source+" : "+target);

		 if(source!=null&&target!=null){
			 StringBuilder sb=new StringBuilder(source);

			 sb.deleteCharAt(1);
			 sb.deleteCharAt(2);
			 sb.deleteCharAt(3);

			 source=sb.toString();

			 for(int i=0;i<source.length();i++){
				 char s=source.charAt(i);
				 char t=target.charAt(i);

				 if(s>t){
					 new_hw_indicator.setVisibility(View.VISIBLE);
					 return;
				 }else if(s<t){
					 new_hw_indicator.setVisibility(View.INVISIBLE);
					 return;
				 }
			 }

			 // Equal versions are treated as up to date.
			 new_hw_indicator.setVisibility(View.INVISIBLE);

		 }else{
			 new_hw_indicator.setVisibility(View.INVISIBLE);
		 }
	 }

	 /**
	  * Same shortening and comparison as showOrHideNewHWIndicator. A newer stored version opens
	  * activity_hv_check; any other result shows the already-latest toast.
	  */
	 private void newcheckIfUserShouldUpdate(String source,String target){

		 Log.e(TAG,"检查版本是否能够推送: "+source+" : "+target);

		 if(source!=null&&target!=null){
			 StringBuilder sb=new StringBuilder(source);

			 sb.deleteCharAt(1);
			 sb.deleteCharAt(2);
			 sb.deleteCharAt(3);

			 source=sb.toString();

			 for(int i=0;i<source.length();i++){
				 char s=source.charAt(i);
				 char t=target.charAt(i);

				 if(s>t){
					 showActivity(activity_machine_setting.this,activity_hv_check.class);
					 return;
				 }else if(s<t){
					 // A duration of 0 equals Toast.LENGTH_SHORT.
					 Toast.makeText(activity_machine_setting.this, getString(R.string.UpdateTarAlreadyLastest), 0).show();
					 return;
				 }
			 }

			 Toast.makeText(activity_machine_setting.this, getString(R.string.UpdateTarAlreadyLastest), 0).show();
		 }else {
			 Toast.makeText(activity_machine_setting.this, getString(R.string.UpdateTarAlreadyLastest), 0).show();
		 }
	 }

	/**
	 * Checks the version flag before the connection flag, then flips the state stored in
	 * "snapshot_associate_video". Example: stored "1" sends 0, and the handler stores "0" only
	 * after a successful send. A null value sends nothing.
	 */
	public class snapshot_associate_video_Listener implements View.OnClickListener
	 {
		@Override
		public void onClick(final View v) {
			
			Log.e(TAG,"guan lian onclick");

			if(ifVersionTooSHITlow) {
				showForbiden();
				return;
			}
			
			String guanLian=preferencesUtil.getString("snapshot_associate_video", null);

			if(!Constant.CarRecordContant.bConnected) {
				showDialog();
				return;
			}

			if(guanLian==null){
				Log.e(TAG,"guanLian is null");
				return;
			}

			Log.e(TAG,guanLian);

			if(guanLian.equals("1")) {

				TCPService.getmTCPCommService().SendConfigToCarcam(28677,0, new CommMsgCallBack() {

					@Override
					public void onCommMsgSendResult(boolean result) {
						if(result){
							Message ms=new Message();
							ms.what=28677;
							ms.arg1=0;
							ms.obj=v;
							handler.sendMessage(ms);
						}
					}
				});
			}else {
				TCPService.getmTCPCommService().SendConfigToCarcam(28677,1, new CommMsgCallBack() {

					@Override
					public void onCommMsgSendResult(boolean result) {
						if(result){
							Message ms=new Message();
							ms.what=28677;
							ms.arg1=1;
							ms.obj=v;
							handler.sendMessage(ms);
						}
					}
				});
			}
		}
	 }


	/**
	 * Changes only app state: the static VLCApplication.hwdecode and the "hwdecode" preference. No
	 * device command is sent, yet the row still requires a connection.
	 */
	public class hwdecode_Listener implements View.OnClickListener
	{
		@Override
		public void onClick(final View v) {

			Log.e(TAG,"hwdecode_Listener onclick");

			if(!Constant.CarRecordContant.bConnected) {
				showDialog();
				return;
			}

			if (VLCApplication.hwdecode == 0) {
				VLCApplication.hwdecode = 1;
				ImageView v1 = (ImageView) v;
				v1.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
				preferencesUtil.setString("hwdecode","1");
			} else {
				VLCApplication.hwdecode = 0;
				ImageView v1 = (ImageView) v;
				v1.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
				preferencesUtil.setString("hwdecode","0");
			}
			ToastUtil.getShortToast(activity_machine_setting.this, R.string.set_success);

		}
	}

	 /**
	  * Example: stored "1" sends 28679 with 0. On success the handler shows switch_off and stores
	  * "0". A failed send only logs, so the switch and preference stay as they were.
	  */
	 public class audiorecord_Listener implements View.OnClickListener
	 {
		@Override
		public void onClick(final View v) {

			if(ifVersionTooSHITlow) {
				showForbiden();
				return;
			}

			if(!Constant.CarRecordContant.bConnected){
				showDialog();
				return;
			}
			
			String audiorecord=preferencesUtil.getString("audiorecord", null);

			if(audiorecord==null){
				return;
			}
			
			if(audiorecord.equals("1")) {
				TCPService.getmTCPCommService().SendConfigToCarcam(28679,0, new CommMsgCallBack() {

					@Override
					public void onCommMsgSendResult(boolean result) {

						if(result){
							Log.e(TAG,"关闭声音录制功能发送成功");
							Message ms=new Message();
							ms.what=28679;
							ms.arg1=0;
							ms.obj=v;
							handler.sendMessage(ms);
						} else {
							Log.e(TAG,"关闭声音录制功能发送失败");
						}
					}
				});
			} else {
				TCPService.getmTCPCommService().SendConfigToCarcam(28679,1, new CommMsgCallBack() {

					@Override
					public void onCommMsgSendResult(boolean result) {
						if(result){
							Log.e(TAG,"开启声音录制功能发送成功");
							Message ms=new Message();
							ms.what=28679;
							ms.arg1=1;
							ms.obj=v;
							handler.sendMessage(ms);
						} else {
							Log.e(TAG,"开启声音录制功能发送失败");
						}
					}
				});
			}
		}
	}
	
	
	 /**
	  * Sends only when the drag ends, so one command goes out per gesture instead of one per step.
	  */
	 public  class vol_seekbar_changeListener implements SeekBar.OnSeekBarChangeListener
	 {
		@Override
		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {

			Log.e(TAG,"onStopTrackingTouch : "+arg0.getProgress());
			
			final int p=arg0.getProgress();

			setVolume(p);

		}
	}

	 /**
	  * Example: stored "1" sends 0, and any other stored value sends 1. When nothing is stored it
	  * also sends 0. The handler updates the image and preference only after a successful send.
	  */
	 public class connectauth_listener implements View.OnClickListener
	 {
		@Override
		public void onClick(final View v) {

			if(ifVersionTooSHITlow) {
				Log.d("zwh","提示这个showForbiden");
				showForbiden();
				return;
			}
			
			if(!Constant.CarRecordContant.bConnected) {
				Log.d("zwh","提示这个showDialog");
				showDialog();
				return;
			}
			
			String connectauth=preferencesUtil.getString("connectauth", null);

			if(connectauth!=null) {
				if(connectauth.equalsIgnoreCase("1")){
					TCPService.getmTCPCommService().SendConfigToCarcam(28673,0, new CommMsgCallBack() {

						@Override
						public void onCommMsgSendResult(boolean result) {

							if(result){
								Message ms=new Message();
								ms.what=28673;
								ms.arg1=0;
								ms.obj=v;
								handler.sendMessage(ms);
							}
						}
					});
				}else{
					TCPService.getmTCPCommService().SendConfigToCarcam(28673,1, new CommMsgCallBack() {

						@Override
						public void onCommMsgSendResult(boolean result) {
							if(result){
								Message ms=new Message();
								ms.what=28673;
								ms.arg1=1;
								ms.obj=v;
								handler.sendMessage(ms);
							}
						}
					});
				}
			}else {
				TCPService.getmTCPCommService().SendConfigToCarcam(28673,0, new CommMsgCallBack() {

					@Override
					public void onCommMsgSendResult(boolean result) {
						if(result)
						{
							Message ms=new Message();
							ms.what=28673;
							ms.arg1=0;
							ms.obj=v;
							handler.sendMessage(ms);		
						}
					}
				});
			}
		}
	}

	/**
	 * doInBackground does the HTTP request off the main thread, and onPostExecute parses the reply
	 * on it. Each field is parsed in its own try block, so a missing marker (split length 1, index
	 * 1 throws) skips only that field.
	 */
	private class GetMenuSettingsValues extends AsyncTask<URL, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(URL... params) {
			URL url = CameraCommand.commandGetMenuSettingsValuesUrl();
			String result = null;
			if(url != null) {
				result = CameraCommand.sendRequest(url);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			Log.d("zwh","TimeStamp property "+result);

			if(result!=null){
				try{
					// ar[1] is the text after the first "VideoRes=", up to the next occurrence of
					// it or the end of the reply.
					String ar[]=result.split("VideoRes=");

					if(ar[1].contains("720")){
						Log.d("zwh","这是720p的是平");

					}else{
						Log.d("zwh","这是1080p的是平");

					}

					// The checks are independent, so if several match, the last one wins. Example:
					// "VideoRes=1080P30" stores "1". "vga" is matched only in lower case.
					if(ar[1].contains("720P30")){
						preferencesUtil.setString("res_mode","0");
					}
					if(ar[1].contains("1080P30")){
						preferencesUtil.setString("res_mode","1");
					}
					if(ar[1].contains("720P60")){
						preferencesUtil.setString("res_mode","2");
					}
					if(ar[1].contains("vga")){
						preferencesUtil.setString("res_mode","3");
					}
				}catch(Exception e){

				}

				try{
					String ar1[]=result.split("ImageRes=");
					Log.d("zwh",ar1[1]);

					// Stores everything after the marker, so any later text in the reply becomes
					// part of the value.
					preferencesUtil.setString("res_image_mode",ar1[1]);
				}catch(Exception e){

				}

				try{
					String ar1[]=result.split("MTD=");
					Log.d("zwh","gensor_mode="+ar1[1]);
					// Overwrites the "gensor_mode" that updateConfig stored from index 9.
					preferencesUtil.setString("gensor_mode",ar1[1]);

				}catch(Exception e){
				}

				try{
					String ar2[]=result.split("Flicker=");
					Log.d("zwh",ar2[1]);

					// Overwrites "res_flicker_mode" from updateConfig's index 11 in the same way.
					preferencesUtil.setString("res_flicker_mode",ar2[1]);
				}catch(Exception e){

				}

			}
			super.onPostExecute(result);
		}
	}
	
}
