/*
 * Shows storage figures for the connected recorder's card and lets the user erase one file
 * category or format the card, each after a confirmation dialog. Binding to TCPCommService sends a
 * first pair of SD requests, and replies come back as EventBus events in onEventMainThread, which
 * update the sum and category adapters and, when total space reads zero, ask again through the
 * handler a second later. Erasing goes over the TCP link, while formatting goes over HTTP: a
 * status query first, then the format request, then a status refresh saved to preferences. Every
 * dialog is built through getDialog and kept in the shared dialog field, and each new one first
 * closes the one the field holds.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.wifidvr.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.service.ITCPBindCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.setting.adapter.CategoryAdapter;
import com.lanbetro.tv.Carcam.ui.setting.adapter.FomateAdapter;
import com.lanbetro.tv.Carcam.ui.setting.adapter.SumAdapter;

import de.greenrobot.event.EventBus;

import org.videolan.libvlc.VLCApplication;

public class activity_TF_manager extends BaseActivity {
	private final String TAG = activity_TF_manager.class.getSimpleName();
    @BindView(id = R.id.category)
	private ListView lv_category;
	@BindView(id = R.id.sum)
	private ListView lv_sum;
	@BindView(id = R.id.formate)
	private ListView lv_fomate;
	@BindView(id = R.id.titleTv)
	private TextView title;
	
	private SumAdapter sAdapter;
	private CategoryAdapter cAdapter;
	private FomateAdapter fAdapter;
	
	/**
	 * Localized texts filled once in initData; getView and the reply handlers read them, so they
	 * are null before initData runs.
	 */
	private String disConnect_Carcam; 
	private String will_clear_TF, will_delete_photos, will_delete_related_vedio, will_delete_normal_vedio;
	private String go_formate_TF, deleting_photos, deleting_related_vedio, deleting_normal_vedio, formating;
	private String operation_success, operation_fail;
	private String please_pay_attention;
	
	private Dialog dialog;
	/**
	 * Dialog kinds for getView. The three erase values are both the kind and the choice of confirm
	 * listener; the single-button notice is requested with the literal 3.
	 */
	private final int 
			dialog_ask = 0,
			inform = 1,
			eraseImageOnly = 67,
			eraseVedioOnly = 68,
			eraseCommonOnly = 69;
	
	/**
	 * Default listener for every dialog button; it closes whatever dialog the field holds at click
	 * time, so the field must point at the dialog that is showing.
	 */
	private DisClickListener dismissListener;
	
	/**
	 * Dialog存储卡样式模版
	 * @param type 对话框类型
	 * @param typeString 标题文字
	 */	
	private View getView(int type, String typeString) {
		View view = View.inflate(activity_TF_manager.this, R.layout.dialog_sendmessage, null);
		TextView title = (TextView) view.findViewById(R.id.dialog_login_tv_1);
		TextView content = (TextView) view.findViewById(R.id.dialog_login_tv_2);
		Button btn_yes  = (Button) view.findViewById(R.id.dialog_btn_1);
		Button btn_no = (Button) view.findViewById(R.id.dialog_btn_2);
		Button btn_only = (Button) view.findViewById(R.id.dialog_btn_3);
		LinearLayout ll_container = (LinearLayout) view.findViewById(R.id.ll_login_dialog_all_container);
		LinearLayout btnContainer = (LinearLayout) view.findViewById(R.id.ll_login_dialog_btn_container);
		// All three buttons start out just closing the dialog; the confirm cases below replace the
		// yes button's listener, and those listeners close the dialog themselves or through
		// getDialog.
		btn_yes.setOnClickListener(dismissListener);
		btn_no.setOnClickListener(dismissListener);
		btn_only.setOnClickListener(dismissListener);
		switch (type) {
		case 3://只有一个确认按钮的提示
			ll_container.setVisibility(View.VISIBLE);
			title.setText(typeString);
			content.setVisibility(View.GONE);
			btn_yes.setVisibility(View.GONE);
			btn_no.setVisibility(View.GONE);
			btn_only.setVisibility(View.VISIBLE);
			break;
		// Unlike kind 3, no button is visible and outside touches are ignored, so this notice
		// stays until code replaces it through getDialog or dismisses it, as the delete_all events
		// do.
		case inform:
			ll_container.setVisibility(View.VISIBLE);
			title.setText(typeString);
			content.setVisibility(View.GONE);
			btn_yes.setVisibility(View.GONE);
			btn_no.setVisibility(View.GONE);
			btn_only.setVisibility(View.GONE);
			break;
		case dialog_ask:
			title.setText(typeString);
			content.setVisibility(View.VISIBLE);
			content.setText(will_clear_TF);
			ll_container.setVisibility(View.VISIBLE);
			btnContainer.setVisibility(View.VISIBLE);
			btn_yes.setVisibility(View.VISIBLE);
			btn_no.setVisibility(View.VISIBLE);
			btn_only.setVisibility(View.GONE);
			btn_yes.setOnClickListener(new GoFormateListener());		
			break;
		case eraseImageOnly://清楚照片
			title.setText(typeString);
			content.setVisibility(View.VISIBLE);
			content.setText(will_delete_photos);
			ll_container.setVisibility(View.VISIBLE);
			btnContainer.setVisibility(View.VISIBLE);
			btn_yes.setVisibility(View.VISIBLE);
			btn_no.setVisibility(View.VISIBLE);
			btn_only.setVisibility(View.GONE);
			btn_yes.setOnClickListener(new GoEraseImageListener());	
			break;	
		case eraseVedioOnly://清楚关联视频
			title.setText(typeString);
			content.setVisibility(View.VISIBLE);
			content.setText(will_delete_related_vedio);
			ll_container.setVisibility(View.VISIBLE);
			btnContainer.setVisibility(View.VISIBLE);
			btn_yes.setVisibility(View.VISIBLE);
			btn_no.setVisibility(View.VISIBLE);
			btn_only.setVisibility(View.GONE);
			btn_yes.setOnClickListener(new GoEraseVedioListener());	
			break;	
		case eraseCommonOnly://清楚普通视频
			title.setText(typeString);
			content.setVisibility(View.VISIBLE);
			content.setText(will_delete_normal_vedio);
			ll_container.setVisibility(View.VISIBLE);
			btnContainer.setVisibility(View.VISIBLE);
			btn_yes.setVisibility(View.VISIBLE);
			btn_no.setVisibility(View.VISIBLE);
			btn_only.setVisibility(View.GONE);
			btn_yes.setOnClickListener(new GoEraseCommonListener());	
			break;	
		// An unknown kind returns the layout with its default visibility and only the dismiss
		// listeners attached.
		default:
			break;
		}
		return view;
	}

	private Dialog getDialog(View v) {
		// Closes the previous dialog so notices don't stack. The new dialog is returned but not
		// stored, so callers assign it to the field for DisClickListener and the event handlers to
		// reach it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Dialog dialog = new Dialog(this, R.style.TranDialog);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	
	class DisClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}	
	
	/**
	 * Reply 0 shows failure and 1 shows success plus a refresh; any other value is ignored and no
	 * dialog appears. The text is the operation name joined directly to the result, e.g.
	 * go_formate_TF followed by operation_success.
	 */
	private void processCommandReply(int reply, String operation){
		switch (reply) {
		case 0:
			Log.e(TAG, "失败");
			dialog = getDialog(getView(3, operation + operation_fail));
			dialog.show();
			break;
		case 1:
			Log.e(TAG, "成功");
			// Resends the same pair of SD requests that onServiceConnected sends, before the
			// result notice is shown.
			tcpService.getmTCPCommService().SendSDOpToCarcam(32775, null);
			tcpService.getmTCPCommService().SendSDOpToCarcam(32777, null);
			dialog = getDialog(getView(3, operation + operation_success));
			dialog.show();			
			break;
		default:
			break;
		}
	}
	
	/**
	 * EventBus calls this on the main thread for each posted BusEvent, and the event text picks
	 * the branch. format_sd_card_reply, get_file_info_reply and delete_carcam_common_video_reply
	 * are matched case-sensitively; the other texts ignore case.
	 */
	public void onEventMainThread(BusEvent event){
		Log.e(TAG, event.getText());
		if(event.getText().equals("format_sd_card_reply")){
			processCommandReply(event.getCommandreply(), go_formate_TF);
		}else if(event.getText().equalsIgnoreCase("get_sd_info_reply")){
			Log.e(TAG, "获取到sd卡info");
			long totalSize = event.getTotalspace();
			long freeSize = event.getFreespace();
			sAdapter.setSum("" + FileUtils.FormetFileSize(totalSize));
			sAdapter.setFree(""+ FileUtils.FormetFileSize(freeSize)); 
			sAdapter.notifyDataSetChanged();
			// A zero total triggers another query after 1000 ms, and each further zero reply
			// schedules one more, so polling continues until a nonzero total arrives; onDestroy
			// clears any pending one.
			if(totalSize == 0){
				Log.e(TAG, "mout中，继续查询");
				handler.sendEmptyMessageDelayed(MESSAGE_GET_SD_FILE_SPACE_SITUATION, 1000);
			}
		}else if(event.getText().equals("get_file_info_reply")){
			long commonvideosize = event.getCommonvideosize();
			long alarmvideosize = event.getAlarmvideosize();
			long alarmjpgsize = event.getAlarmjpgsize();
			cAdapter.setImage(FileUtils.FormetFileSize(alarmjpgsize));
			cAdapter.setCommon(FileUtils.FormetFileSize(commonvideosize));
			cAdapter.setAlarm(FileUtils.FormetFileSize(alarmvideosize));	
			cAdapter.notifyDataSetChanged();
		}else if(event.getText().equals("delete_carcam_common_video_reply")){
			Log.e(TAG, "删除循环视频结果 ： " + event.getCommandreply());
		}else if(event.getText().equalsIgnoreCase("delete_carcam_alarm_video_reply")){
			event.getCommandreply();
		}else if(event.getText().equalsIgnoreCase("delete_carcam_alarm_img_reply")){
			event.getCommandreply();
		}else if(event.getText().equalsIgnoreCase("socket_connect_close")){
			Log.e(TAG, "socket_connect_close");
			dialog = getDialog(getView(3, disConnect_Carcam));
			dialog.show();
		}else if(event.getText().equalsIgnoreCase("delete_all_alarm_img")){
			Log.e(TAG, "删除了所有照片");
			// Closes the dialog in the field, which the erase listener set to its deleting notice,
			// then resends the SD request pair.
			dialog.dismiss();
			tcpService.getmTCPCommService().SendSDOpToCarcam(32775, null);
			tcpService.getmTCPCommService().SendSDOpToCarcam(32777, null); 
		}else if(event.getText().equalsIgnoreCase("delete_all_alarm_video")){
			Log.e(TAG, "删除了所有关联视频");
			dialog.dismiss();
			tcpService.getmTCPCommService().SendSDOpToCarcam(32775, null);
			tcpService.getmTCPCommService().SendSDOpToCarcam(32777, null); 			
		}else if(event.getText().equalsIgnoreCase("delete_all_common_video")){
			Log.e(TAG, "删除了所有照片");
			dialog.dismiss();
			tcpService.getmTCPCommService().SendSDOpToCarcam(32775, null);
			tcpService.getmTCPCommService().SendSDOpToCarcam(32777, null); 
		}
	}
	
	private final int MESSAGE_GET_SD_FILE_SPACE_SITUATION = 1;
	/**
	 * Built without a Looper argument, so it runs on the thread that creates the activity. It
	 * handles the polling message, message 100 after a successful format, and 32783, whose Boolean
	 * obj decides whether the formatting notice appears.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_GET_SD_FILE_SPACE_SITUATION:
				// An exception from sending is logged and dropped, and nothing is rescheduled
				// here, so the polling chain stops at that point.
				try {
					tcpService.getmTCPCommService().SendSDOpToCarcam(32775, null);
					tcpService.getmTCPCommService().SendSDOpToCarcam(32777, null); 
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				break;
			// Posted by GoFormateListener after a successful format reply; it toasts success and
			// reloads the recorder status over HTTP.
			case 100:
				Toast.makeText(activity_TF_manager.this, getString(R.string.operation_success), Toast.LENGTH_SHORT).show();
				ApiUtils.GetStatus(new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Log.d("zwh", "获取记录仪状态" + responseInfo.result);
								String str = responseInfo.result;
								// The text after the DVRGetStatus= marker is split on $, escaped
								// because split takes a regex; e.g. DVRGetStatus=a$b$c gives a, b,
								// c, and c is stored as backvideo. The marker must be present and
								// at least three fields must follow, since strs[2] is read without
								// a check.
								str = str.split("DVRGetStatus=")[1];
								Log.d("zwh", "是否在录像" + str);
								String strs[] = str.split("\\$");
								for (int i = 0, len = strs.length; i < len; i++) {
									Log.d("zwh", "-----------------" + strs[i]);
  								}
								//设置是否录像
								preferencesUtil.setString("backvideo", strs[2]);
								// Fields 4 to 7 are read only when more than seven fields are
								// present. Field 8 is read only when more than eight are present.
								if (strs.length > 7) {
									String mac = strs[4];
									String total = strs[5];
									String space = strs[6];
									String videoGet = strs[7];
									preferencesUtil.setString("sd_mac_addr", mac);
									preferencesUtil.setString("sd_total", total);
									preferencesUtil.setString("space", space);
									preferencesUtil.setString("sd_videos", videoGet);
								}
								if (strs.length > 8) {
									String image = strs[8];
									preferencesUtil.setString("sd_images", image);
								}
								// Reading back from preferences means a field missing from this
								// reply keeps showing the last stored value, or unkonw if none was
								// ever stored.
								sAdapter.setSum(preferencesUtil.getString(
										"sd_total", "unkonw"));
								sAdapter.setFree(preferencesUtil.getString(
										"space", "unkonw"));
								sAdapter.notifyDataSetChanged();
								cAdapter.setImage(preferencesUtil.getString(
										"sd_images", "unkonw"));
								cAdapter.setCommon(preferencesUtil.getString(
										"sd_videos", "unkonw"));
								cAdapter.notifyDataSetChanged();

							}

 							@Override
							public void onFailure(HttpException error,
									String msg) {
							}
						}, VLCApplication.getInstrance().ip);
				break;
			case 32783:
				// obj must be a Boolean: null would throw on unboxing, and false leaves the screen
				// unchanged.
				if ((Boolean) msg.obj) {
					Log.e(TAG, "格式化命令推送成功");
					dialog = getDialog(getView(1, formating));
					dialog.show();
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Each erase listener shows a notice with no buttons and sends its command over TCP; the
	 * delete_all event for that category later closes the notice. Nothing happens if the comm
	 * service isn't bound yet.
	 */
	class GoEraseVedioListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(tcpService.getmTCPCommService() == null){
				return;
			}
			dialog = getDialog(getView(1, deleting_related_vedio));
			dialog.show();
			// The notice is put in the field before sending, so the reply event that dismisses the
			// field finds it already there.
			tcpService.getmTCPCommService().SendConfigToCarcam(32787, null);
		}			
		
	}
	class GoEraseCommonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(tcpService.getmTCPCommService() == null){
				return;
			}
			dialog = getDialog(getView(1, deleting_normal_vedio));
			dialog.show();
			tcpService.getmTCPCommService().SendConfigToCarcam(32789, null);
		}	
		
	} 
	class GoEraseImageListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(tcpService.getmTCPCommService() == null){
				return;
			}
			dialog = getDialog(getView(1, deleting_photos));
			dialog.show();
			tcpService.getmTCPCommService().SendConfigToCarcam(32785, null);
		}
		
	} 
	
	/**
	 * Formats over HTTP instead of TCP: a status query checks the card field, then the format
	 * request runs, and success is handed to the handler as message 100.
	 */
	class GoFormateListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(tcpService.getmTCPCommService() == null){
				return;
			}
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			/**
			 * 格式化sd卡
			 */

			ApiUtils.GetStatus(new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.d("zwh", "获取记录仪状态"+responseInfo.result);
							String str = responseInfo.result;
							str=str.split("DVRGetStatus=")[1];
							// Field 1 after the marker decides: 0 shows the no_sdcard toast and
							// skips formatting, any other value goes on. E.g. DVRGetStatus=x$0$y
							// takes the toast branch.
							str = str.split("\\$")[1];
							if("0".equals(str)){
								ToastUtil.getShortToast(activity_TF_manager.this, R.string.no_sdcard);
							}else{
								ApiUtils.formatSd(new RequestCallBack<String>() {
 
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										String str = responseInfo.result;
										Log.d("zwh", "请求结果:" + str);
										// Success needs both a 0 and OK somewhere in the reply
										// text; e.g. a reply containing OK but no 0 counts as
										// failure.
										if (str.contains("0")&&str.contains("OK")) {
											Log.d("zwh", "设置成功");
											Message msg = new Message();
											// Passed to the handler, which runs on the activity's
											// thread, for the success toast and the status
											// refresh.
											msg.what = 100;
 											handler.sendMessage(msg);
										} else {
											Log.d("zwh", "设置失败");

											Toast.makeText(activity_TF_manager.this, getString(R.string.operation_fail), Toast.LENGTH_SHORT).show();
										}

									}

 									// An HTTP failure at either step says the operation failed.
 									@Override
									public void onFailure(
											HttpException error, String msg) {
										Toast.makeText(activity_TF_manager.this, getString(R.string.operation_fail), Toast.LENGTH_SHORT).show();
									}
								}, VLCApplication.getInstrance().ip);
							}
						}

 						@Override
						public void onFailure(HttpException error,
								String msg) {
							Toast.makeText(activity_TF_manager.this, getString(R.string.operation_fail), Toast.LENGTH_SHORT).show();
						}
					}, VLCApplication.getInstrance().ip);
		}
		
	}
	
	class Category_Onitem_Listener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Each category row (photos, alarm videos, normal videos) asks before erasing it.
			if (!Constant.CarRecordContant.bConnected) {
				dialog = getDialog(getView(3, disConnect_Carcam));
			} else {
				// The row position indexes the erase kinds: 0 photos, 1 related videos, 2 normal
				// videos. A position past 2 would throw ArrayIndexOutOfBoundsException.
				dialog = getDialog(getView(new int[]{eraseImageOnly, eraseVedioOnly, eraseCommonOnly}[position], please_pay_attention));
			}
			dialog.show();
		}
		
	}
	
	private PreferencesUtil preferencesUtil;
	class formate_listener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!Constant.CarRecordContant.bConnected) {
				dialog = getDialog(getView(3, disConnect_Carcam));
				dialog.show();
			}else {
				// Reads the stored version string, default UnKnow, and writes the comparison
				// result to the log; the confirmation dialog below is shown in either case.
				SharedPreferences preferences = getSharedPreferences("zzService", 0);
				String hv = preferences.getString("hv", "UnKnow");
				Log.e(TAG, "" + ifVersionLower0018(hv));
				dialog = getDialog(getView(dialog_ask, go_formate_TF));
				dialog.show();
			}
			
		}
		
	}
	
	
	/**
	 * Compares the characters at index 2 and 3: true when index 2 is below '1', or is '1' with
	 * index 3 below '8'. E.g. xx17 gives true and xx18 false; the default UnKnow has K at index 2,
	 * above '1', so false. A string under three characters throws, and one of exactly three throws
	 * when its index 2 is '1'.
	 */
	private boolean ifVersionLower0018(String hardWareVersion){
		Log.e(TAG, hardWareVersion);
		char[] array = hardWareVersion.toCharArray();
		if(array[2] < '1'){
			return true; 
		}else if(array[2] == '1' && array[3] < '8'){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public void setRootView() {
 		setContentView(R.layout.activity_tf_manager);		
	}
	
	private TCPService tcpService;
	@Override
	public void initData() {
		super.initData();
		Resources resources = getResources();
		preferencesUtil = new PreferencesUtil(this);
		title.setText(getString(R.string.tf_manager));
		disConnect_Carcam = resources.getString(R.string.DisConnect_Carcam);
		will_clear_TF = resources.getString(R.string.Will_clear_TF);
		will_delete_photos = resources.getString(R.string.will_delete_photos);
		will_delete_related_vedio = resources.getString(R.string.will_delete_related_vedio);
		will_delete_normal_vedio = resources.getString(R.string.will_delete_normal_vedio);
		go_formate_TF = resources.getString(R.string.Go_formate_TF);	
		deleting_photos = resources.getString(R.string.Deleting_photos);
		deleting_related_vedio = resources.getString(R.string.Deleting_related_vedio);
		deleting_normal_vedio = resources.getString(R.string.Deleting_normal_vedio);
		formating = resources.getString(R.string.Formating);
		operation_success = resources.getString(R.string.operation_success);
		operation_fail = resources.getString(R.string.operation_fail);
		please_pay_attention = resources.getString(R.string.Please_pay_attention);
		dismissListener = new DisClickListener();
		// Subscribes this screen so BusEvent replies reach onEventMainThread.
		EventBus.getDefault().register(this);
		// TCPService is the connection handed to bindService; the first pair of SD requests goes
		// out as soon as the binding completes.
		tcpService = new TCPService(new ITCPBindCallBack() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {				
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				tcpService.getmTCPCommService().SendSDOpToCarcam(32775, null);
				tcpService.getmTCPCommService().SendSDOpToCarcam(32777, null); 
			}
		});
		GobindService();
	}
	private void GobindService() {
        Intent TCPServiceIntent = new Intent(this, TCPCommService.class);
        bindService(TCPServiceIntent, tcpService, Context.BIND_AUTO_CREATE);
    }
	
	@Override
	protected void onDestroy() {
		// Unbinds the connection made in initData and drops pending handler messages, such as a
		// queued 1000 ms poll, so none run after the screen is gone.
		if(tcpService != null){   				
			unbindService(tcpService);
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		sAdapter = new SumAdapter(this);
		cAdapter = new CategoryAdapter(this);
		fAdapter = new FomateAdapter(this);
		Resources resources = getResources();
		sAdapter.setData(resources.getStringArray(R.array.TF_sum));
		cAdapter.setData(resources.getStringArray(R.array.TF_category));
		fAdapter.setData(resources.getStringArray(R.array.TF_formate));
		lv_sum.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv_category.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv_fomate.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Adapters start with the values saved by the last status refresh, or unkonw, until device
		// replies replace them.
		sAdapter.setSum(preferencesUtil.getString("sd_total", "unkonw"));
		sAdapter.setFree(preferencesUtil.getString("space", "unkonw"));
		lv_sum.setAdapter(sAdapter);
		cAdapter.setImage(preferencesUtil.getString("sd_images", "unkonw"));
		cAdapter.setCommon(preferencesUtil.getString("sd_videos", "unkonw"));
		lv_category.setAdapter(cAdapter);
		lv_fomate.setAdapter(fAdapter);
		// A tap in the format list opens the format confirmation; a tap in the category list opens
		// that category's erase confirmation.
		lv_fomate.setOnItemClickListener(new formate_listener());
		lv_category.setOnItemClickListener(new Category_Onitem_Listener());
	}
}
