/*
 * A settings screen for the camera's gesture feature. Four rows pick a level from "0" to "3", a
 * checkbox flips "voice_g_snapshot" between "0" and "1", and a reset row asks the device to reset
 * gestures. Each change goes through ApiUtils to the device at the IP held by VLCApplication. A
 * change is stored in PreferencesUtil and shown only when the reply contains both "0" and "OK".
 * Row highlighting is redrawn through RefreshGestureTrigger from HTTP callbacks, EventBus replies
 * and Handler messages, and a successful reset reloads and stores the whole device config before
 * redrawing.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.videolan.libvlc.VLCApplication;

/**
 * Registers on the default EventBus and binds TCPCommService in onCreate, and undoes both in
 * onDestroy; it is the click listener for the level rows, the checkbox and the reset row.
 */
public class activity_gesture_tk_setting extends Activity implements View.OnClickListener {
	RelativeLayout container_high, container_medium, container_low,container_off;
	private final String TAG = "activity_gesture_tk_setting";

	/**
	 * Private Handler codes: reset reloads the config, refresh redraws from stored values; they
	 * must differ from the other handled codes, 28695 and 28683.
	 */
	private final int reset = 7895;
	private final int refresh = 7896;

	private PreferencesUtil preferencesUtil;
	private TCPService TCPService;
	/**
	 * Pending level, read when a "setfunc_gesture_trigger_level_reply" success event arrives, so
	 * it must be set before that reply, by setGSensorLevel or by a 28695 message whose obj is
	 * true.
	 */
	private String temp_level;
	private CheckBox switch_gesture;
	/**
	 * Built with the no-argument constructor while the activity is created, so messages run on the
	 * main thread's looper and the config callback can post UI redraws through it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// gesture trigger level reply from the TCP service
			case 28695:
				// On true, arg1 becomes the pending level, e.g. arg1 2 gives "2"; the rows are not
				// redrawn until the EventBus reply arrives.
				if ((boolean) msg.obj)
					temp_level = String.valueOf(msg.arg1);
				else
					ToastUtil.getShortToast(activity_gesture_tk_setting.this, R.string.set_fail);
				break;
			case reset:
				updateConfig(true);
				break;
			case refresh:
				// Same rule as initViews: a stored "0", also the default when unset, shows the
				// checkbox checked; any other value shows it unchecked.
				String isGstureTurnOn = preferencesUtil.getString("voice_g_snapshot", "0");
				ActiveLingMinDu();
				if (isGstureTurnOn.equalsIgnoreCase("0"))
					switch_gesture.setChecked(true);
				else
					switch_gesture.setChecked(false);
				break;
			// sensor reset reply from the TCP service
			case 28683:
				if ((boolean) msg.obj)
					Log.e(TAG, "复位发送");
				else {
					ToastUtil.getShortToast(activity_gesture_tk_setting.this, R.string.set_fail);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Balanced by the unregister in onDestroy; events reach onEventMainThread on the main
		// thread.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_gesture_tk_setting);
		preferencesUtil = new PreferencesUtil(this);
		BindLaoXieService();
		initViews();
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Matches three device reply events by text; a getCommandreply of 0 means failure and 1 means
	 * success, and any other value does nothing. Only the gesture level reply redraws the rows.
	 */
	public void onEventMainThread(BusEvent busEvent) {
		if (busEvent.getText().equals("setfunc_gesture_trigger_level_reply")) {
			if (busEvent.getCommandreply() == 0) {
				Log.e(TAG, "手势灵敏度 set fail");
				ToastUtil.getShortToast(this, R.string.set_fail);
				// On failure the rows go back to the "gesture_trigger_level" preference; if that
				// is unset, the null makes RefreshGestureTrigger return with no change.
				RefreshGestureTrigger(preferencesUtil.getString("gesture_trigger_level", null));
			} else if (busEvent.getCommandreply() == 1) {
				Log.e(TAG, "手势灵敏度 set sucess");
				ToastUtil.getShortToast(this, R.string.set_success);
				// The confirmed temp_level is drawn but not written to preferences here.
				RefreshGestureTrigger(temp_level);
			}
		}
		if (busEvent.getText().equalsIgnoreCase("setfunc_irsensor_reset_reply")) {
			if (busEvent.getCommandreply() == 0) {
				Log.e(TAG, "复位感应 set fail");
				ToastUtil.getShortToast(this, R.string.set_fail);
			} else if (busEvent.getCommandreply() == 1) {
				Log.e(TAG, "复位感应 set sucess");
				ToastUtil.getShortToast(this, R.string.set_success);
			}
		}
		if (busEvent.getText().equalsIgnoreCase("setfunc_gesture_capture_reply")) {
			if (busEvent.getCommandreply() == 0) {
				Log.e(TAG, "手势拍照set fail");
				ToastUtil.getShortToast(this, R.string.set_fail);
			} else if (busEvent.getCommandreply() == 1) {
				Log.e(TAG, "手势拍照set sucess");
				ToastUtil.getShortToast(this, R.string.set_success);
			}
		}
	}

	/**
	 * The TCPService instance serves as the ServiceConnection and is kept so onDestroy can unbind
	 * with the same object.
	 */
	private void BindLaoXieService() {
		TCPService = new TCPService();
		Intent intent = new Intent(this, TCPCommService.class);
		bindService(intent, TCPService, Context.BIND_AUTO_CREATE);
	}

	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		if (TCPService != null) {
			unbindService(TCPService);
		}
	}

	/**
	 * Must run after preferencesUtil is created, since it reads stored values for the first
	 * checkbox state and highlighted row.
	 */
	private void initViews() {
		TextView title = (TextView) findViewById(R.id.titleTv);
		title.setText(getString(R.string.machine_gesture_tk));

		container_high = (RelativeLayout) findViewById(R.id.container_high);
		container_medium = (RelativeLayout) findViewById(R.id.container_medium);
		container_low = (RelativeLayout) findViewById(R.id.container_low);
		container_off = (RelativeLayout) findViewById(R.id.container_off);

		container_high.setOnClickListener(this);
		container_medium.setOnClickListener(this);
		container_low.setOnClickListener(this);
		container_off.setOnClickListener(this);

		TextView tv_high = (TextView) findViewById(R.id.tv_high);
		TextView tv_medium = (TextView) findViewById(R.id.tv_medium);
		TextView tv_low = (TextView) findViewById(R.id.tv_low);
		switch_gesture = (CheckBox) findViewById(R.id.switch_gesture);
		TextView tv_off = (TextView) findViewById(R.id.tv_off);
		// Both maps must hold the same keys, because RefreshGestureTrigger looks up the image for
		// each text key and a missing image would throw there.
		LingMinTextViewMap.clear();
		LingMinTextViewMap.put("3", tv_low);
		LingMinTextViewMap.put("2", tv_medium);
		LingMinTextViewMap.put("1", tv_high);
		LingMinTextViewMap.put("0", tv_off);


		ImageView iv_high = (ImageView) findViewById(R.id.iv_high);
		ImageView iv_medium = (ImageView) findViewById(R.id.iv_medium);
		ImageView iv_low = (ImageView) findViewById(R.id.iv_low);
		ImageView iv_off = (ImageView) findViewById(R.id.iv_off);
		LingMinImageViewMap.put("3", iv_low);
		LingMinImageViewMap.put("2", iv_medium);
		LingMinImageViewMap.put("1", iv_high);
		LingMinImageViewMap.put("0", iv_off);

		String isGstureTurnOn = preferencesUtil.getString("voice_g_snapshot", "0");
		if (isGstureTurnOn.equalsIgnoreCase("0"))
			switch_gesture.setChecked(true);
		else
			switch_gesture.setChecked(false);

		ActiveLingMinDu();

		switch_gesture.setOnClickListener(this);

		RelativeLayout resetGusRl = (RelativeLayout) findViewById(R.id.resetGusRl);
		resetGusRl.setOnClickListener(this);
	}

	/**
	 * Keyed by level string: "1" high, "2" medium, "3" low, "0" off.
	 */
	private Map<String, TextView> LingMinTextViewMap = new HashMap<String, TextView>();
	private Map<String, ImageView> LingMinImageViewMap = new HashMap<String, ImageView>();

	/**
	 * Shows the level stored under "gesture_capture", or "2" (medium) when unset.
	 */
	private void ActiveLingMinDu() {
		String LingMin = preferencesUtil.getString("gesture_capture", "2");
		Log.e(TAG, "ActiveLingMinDu : " + LingMin);
		RefreshGestureTrigger(LingMin);
	}

	/**
	 * Walks every key and compares it ignoring case: the match gets the smooth_yel colour and a
	 * visible image, and the rest turn black with the image gone. For example, "3" highlights only
	 * the low row, and a value matching no key, such as "5", clears all four rows.
	 */
	private void RefreshGestureTrigger(String LingMin) {
		if (LingMin == null) return;
		Set<String> LingMinDuSet = LingMinTextViewMap.keySet();
		Iterator<String> LingMinDuIterator = LingMinDuSet.iterator();
		while (LingMinDuIterator.hasNext()) {
			String key = LingMinDuIterator.next();
			if (key.equalsIgnoreCase(LingMin)) {
				LingMinTextViewMap.get(key).setTextColor(getResources().getColor(R.color.smooth_yel));
				LingMinImageViewMap.get(key).setVisibility(View.VISIBLE);
			} else {
				LingMinTextViewMap.get(key).setTextColor(getResources().getColor(R.color.black));
				LingMinImageViewMap.get(key).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Nothing on screen changes before the request; the rows move only when the reply is accepted.
	 */
	private void setGSensorLevel(final int level) {
		// The full config string from the last updateConfig, empty if none is stored, is sent with
		// the new level and the constant 15.
		String aElse = preferencesUtil.getString("settingValue", "");
		// temp_level is set before the request because the EventBus reply commits it. The HTTP
		// callback commits the level it sent.
		temp_level = level + "";
		ApiUtils.setSetConfig(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (responseInfo.result != null) {
					String result = responseInfo.result;
					Log.d("zwh", "请求结果:" + result);
					// The acceptance test used in this screen: the body must contain a '0'
					// anywhere and also "OK". For example, "0 OK" passes and "OK" alone fails.
					if (result.contains("0") && result.contains("OK")) {
						Log.d("zwh", "设置成功");
						preferencesUtil.setString("gesture_capture", level + "");
						RefreshGestureTrigger(level + "");

					} else {
						Log.d("zwh", "设置失败");
						// A rejected reply redraws from the stored level; if that is unset, the
						// null leaves the rows untouched.
						String previous_f = preferencesUtil.getString("gesture_capture", null);
						RefreshGestureTrigger(previous_f);
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// On transport failure nothing is stored or redrawn, so the rows keep their
				// earlier highlight.
				Log.d("zwh", "设置分辨率失败" + s);
			}

		}, VLCApplication.getInstrance().ip, level, aElse, 15, preferencesUtil);

	}

	private boolean IfGestureTurnOn() {
		return preferencesUtil.getString("gesture_capture", "-1").equalsIgnoreCase("1");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.container_high:
			setGSensorLevel(Integer.parseInt("1"));
			break;
		case R.id.container_medium:
			setGSensorLevel(Integer.parseInt("2"));
			break;
		case R.id.container_low:
			setGSensorLevel(Integer.parseInt("3"));
			break;
		case R.id.container_off:
			setGSensorLevel(Integer.parseInt("0"));
			break;
		case R.id.gesture_fazhiRl:
			startActivity(new Intent(this, activity_gesture_fazhi.class));
			break;
		case R.id.resetGusRl:

			// An accepted reply toasts success and posts reset, which reloads the whole config; a
			// rejected reply or an HTTP failure toasts set_fail and reloads nothing.
			ApiUtils.reSetGesture(new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.d("zwh", "重置手势拍照" + responseInfo.result);
					if (responseInfo.result != null) {
						String result = responseInfo.result;
						Log.d("zwh", "重置设置:" + result);
						if (result.contains("0") && result.contains("OK")) {
							Log.d("zwh", "设置成功");
							ToastUtil.getShortToast(activity_gesture_tk_setting.this, R.string.set_success);
							handler.sendEmptyMessage(reset);
						} else {
							Log.d("zwh", "设置失败");
							ToastUtil.getShortToast(activity_gesture_tk_setting.this, R.string.set_fail);
						}
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					ToastUtil.getShortToast(activity_gesture_tk_setting.this, R.string.set_fail);
				}
			}, VLCApplication.getInstrance().ip);

			break;
		// Toggles from the stored value, not from the checkbox: a stored "0" sends 1 and anything
		// else sends 0.
		case R.id.switch_gesture:
			String config = preferencesUtil.getString("voice_g_snapshot", "0");
			if(config.equals("0") ){
				setMark(1);
			}else {
				setMark(0);
			}
			break;
		}
	}

	/**
	 * Follows the same request pattern as setGSensorLevel but sends the mark with the constant 16
	 * and stores "voice_g_snapshot" instead of redrawing rows.
	 */
	private void setMark(final int mark) {
		String settingConfig = preferencesUtil.getString("settingValue", "");
		ApiUtils.setSetConfig(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.result != null) {
					String result = responseInfo.result;
					Log.d("zwh", "请求结果:" + result);
					if (result.contains("0") && result.contains("OK")) {
						Log.d("zwh", "设置成功");
						preferencesUtil.setString("voice_g_snapshot", "" + mark);
					}else{
						Log.d("zwh", "设置失败");
						// On a rejected reply the stored value stays the state before the tap.
						preferencesUtil.setString("voice_g_snapshot", "" + (1 - mark));
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// An HTTP failure leaves the stored value unchanged.
				Log.d("zwh", "设置分辨率失败" + s);
			}

		}, VLCApplication.getInstrance().ip, mark, settingConfig, 16, preferencesUtil);
	}

	/**
	 * resetUi decides whether a refresh message follows the stored values; the only call here
	 * passes true.
	 */
	private void updateConfig(final boolean resetUi) {
		ApiUtils.getConfig(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("zwh", "记录仪设置参数" + responseInfo.result);
				PreferencesUtil preferences = new PreferencesUtil(activity_gesture_tk_setting.this);
				String[] split;
				// The reply must contain "DVRGetConfig=" followed by at least 17 '$'-separated
				// fields; any other reply changes nothing. Fields 17 to 22 are read when it carries
				// all 23.
				String[] reply = responseInfo.result.split("DVRGetConfig=");
				// Java's split drops trailing empty strings, so empty fields at the end count
				// against the 17. Text after a second "DVRGetConfig=" is ignored.
				if (reply.length < 2 || reply[1].split("\\$").length < 17) {
					return;
				}
				String s = reply[1];
				Log.d("zwh", "setString=" + s);
				split = s.split("\\$");
				// The whole field string is kept as "settingValue" so that later setSetConfig
				// calls send the current config.
				preferences.setString("settingValue", s);
				preferences.setString("model_ssid", split[0]);
				preferences.setString("hv", split[1]);
				preferences.setString("wifi_ssid", split[2]);
				preferences.setString("wifi_psw", split[3]);
				preferences.setString("res_mode", split[4]);
				preferences.setString("video_min", split[5]);
				preferences.setString("audiorecord", split[6]);
				preferences.setString("video_volum", split[7]);
				preferences.setString("video_gsensor", split[8]);
				preferences.setString("gensor_mode", split[9]);
				preferences.setString("machine_sensor", split[10]);
				preferences.setString("res_flicker_mode", split[11]);
				preferences.setString("switch_mark", split[12]);
				preferences.setString("switch_road_alerm", split[13]);
				preferences.setString("switch_car_alerm", split[14]);
				preferences.setString("gesture_capture", split[15]);
				preferences.setString("voice_g_snapshot", split[16]);

				// Needs at least 23 fields, indices 0 to 22; a reply with 18 to 22 fields stores
				// only the first 17.
				if(split.length > 22) {
					preferences.setString("speedunit", split[17]);
					preferences.setString("language", split[18]);
					preferences.setString("voice_gps", split[19]);
					preferences.setString("voice_a_snapshot", split[20]);
					preferences.setString("voice_m_snapshot", split[21]);
					preferences.setString("voice_parking", split[22]);
				}

				// "hv" is also written to the "zzService" preferences file with commit, which
				// finishes synchronously before refresh is posted.
				SharedPreferences config = getSharedPreferences("zzService", Context.MODE_PRIVATE);
				config.edit().putString("hv", split[1]).commit();
				if (resetUi)
					handler.sendEmptyMessage(refresh);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// On failure nothing is stored and no refresh is posted.
				ToastUtil.getShortToast(activity_gesture_tk_setting.this, R.string.please_connect_machine);
			}
		}, VLCApplication.getInstrance().ip);
	}

}
