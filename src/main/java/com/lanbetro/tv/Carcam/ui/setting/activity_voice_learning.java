/*
 * Drives the voice-command training screen for the device over a bound TCP service and reacts to
 * training status events delivered through EventBus. initData registers for events and binds the
 * service. Once connected, it asks the device to enter training mode and shows a blocking dialog
 * until a mode-switch result arrives. Each recordNext tap either starts or continues training,
 * depending on CanStartTrain, and status events update that flag, the counter and the error text.
 * A finished training stores a preference value and asks the device to return to wake-up mode; the
 * screen closes once that switch succeeds.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.service.ITCPBindCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;

import de.greenrobot.event.EventBus;

public class activity_voice_learning extends BaseActivity{
    private final String TAG = "activity_voice_learning";
    private TCPService TCPService;
    private Dialog dialog;

    /**
     * 是否可以启用训练
     */
    private boolean CanStartTrain = true;
    /**
     * Rounds the device has accepted, counting status 1 and status 6. While it is still zero, a
     * failure status sets CanStartTrain back to true, so the next tap starts over instead of
     * continuing.
     */
    private int counts = 0;

    @BindView(id = R.id.titleTv)
    private TextView title;
    @BindView(id = R.id.error_info)
    private TextView error_info;
    @BindView(id = R.id.record_count)
    private TextView record_count;
    private PreferencesUtil preferencesUtil;

    /**
     * Adds nothing to the default Handler; onDestroy still clears any pending messages on it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_voice_learning);
    }

    @Override
    public void initData() {
        super.initData();
        title.setText(getString(R.string.machine_voice_command));
        EventBus.getDefault().register(this);
        // The switch to training mode is sent from this callback, so it waits until the bind
        // started by goBind completes; onServiceDisconnected does nothing.
        TCPService = new TCPService(new ITCPBindCallBack() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                //触发一次切模式event
                TCPService.getmTCPCommService().HwVoiceWakeUpSwitchToTrainMode(null);
                //显示切模式提示框
                dialog = getDialog(activity_voice_learning.this,getSwitchModeDialogView(getResources().getString(R.string.switch2learn)));
                // Touching outside does not close it (see getDialog). It goes away on status 8, or
                // the screen finishes on status 7.
                dialog.show();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        });
        //绑定
        goBind();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (TCPService != null)
            unbindService(TCPService);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each posted BusEvent, so views and toasts can be
     * touched directly. An index of -1 marks a mode-switch result; any other index carries a
     * training result in the status value.
     */
    public void onEventMainThread(BusEvent event) {
        String result = event.getText();
        if (result.equalsIgnoreCase("hw_voicewakeup_get_notify_info")) {
            Log.e(TAG, "json : " + event.getJsonUpdate());
        } else if (result.equalsIgnoreCase("HW_VOICEWAKEUP_NOTIFY_TRAIN_STATUS")) {
            int index = event.getHwvoicewakeupindex();
            int re = event.getHwvoicewakeupstatus();
            Log.e(TAG, "index : " + index + " : result : " + re);

            if (index == -1) {
                Log.e(TAG, "模式切换event");
                switch (re) {
                    case 7://切换到训练模式失败
                        Log.e(TAG, "切换到训练模式失败");
                        Toast.makeText(this, getResources().getString(R.string.switch2learnFailed), Toast.LENGTH_SHORT).show();
                        // Without training mode the screen has nothing to do, so it closes.
                        finish();
                        break;
                    case 8://切换到训练模式成功
                        Log.e(TAG, "切换到训练模式成功");
                        // The isShowing check makes a second status 8 harmless.
                        if (dialog.isShowing()) dialog.dismiss();
                        break;
                    case 9://切换到唤醒模式失败
                        Log.e(TAG, "切换到唤醒模式失败");
                        //重新触发切换
                        //提示框
                        Toast.makeText(this, getResources().getString(R.string.switch2wakeupFailed), Toast.LENGTH_SHORT).show();
                        // Retries the switch. Each further status 9 toasts and retries again, so
                        // the screen stays open until status 10 arrives.
                        TCPService.getmTCPCommService().HwVoiceWakeUpSwitchToWakeUpMode(null);
                        break;
                    case 10://切换到唤醒模式成功
                        Log.e(TAG, "切换到唤醒模式成功");
                        //finsh activity
                        // The switch dialog from status 6 closes with the screen.
                        if (dialog.isShowing()) dialog.dismiss();
                        finish();
                        break;
                }
            } else {
                Log.e(TAG, "" + re);
                //训练情况
                switch (re) {
                    case 0: //训练结果未知
                        Log.e(TAG, "训练结果未知");
                        error_info.setText(R.string.VoicelearnError_unknown);
                        // Example: if the first attempt gives status 4 with counts 0, the next tap
                        // starts afresh. After one status 1 (counts 1), a status 4 leaves
                        // CanStartTrain false and the next tap continues.
                        if (counts == 0) CanStartTrain = true;
                        break;
                    case 1: //本次训练成功
                        Log.e(TAG, "本次训练成功");
                        // From now on, recordNext sends continue instead of start.
                        CanStartTrain = false;
                        counts++;
                        record_count.setText(counts + "");
                        break;
                    case 2: //训练错误
                        Toast.makeText(this, getResources().getString(R.string.VoicelearnError_unknown), Toast.LENGTH_SHORT).show();
                        if (counts == 0) CanStartTrain = true;
                        Log.e(TAG, "训练错误");
                        break;
                    case 3: //训练结果语音过长
                        Log.e(TAG, "训练结果语音过长");
                        error_info.setText(R.string.VoicelearnError_Long);
                        if (counts == 0) CanStartTrain = true;
                        break;
                    case 4: //训练结果语音过短
                        Log.e(TAG, "训练结果语音过短");
                        error_info.setText(R.string.VoicelearnError_Short);
                        if (counts == 0) CanStartTrain = true;
                        break;
                    case 5: //训练结果验证失败
                        Log.e(TAG, "训练结果验证失败");
                        error_info.setText(R.string.VoicelearnError_Verified);
                        if (counts == 0) CanStartTrain = true;
                        break;
                    case 6://训练完成
                        Log.e(TAG, "训练完成");
                        // Reset so that a later tap begins a new training rather than continuing
                        // the finished one.
                        CanStartTrain = true;
                        counts++;
                        record_count.setText(counts + "");

                        preferencesUtil = new PreferencesUtil(this);
                        // Stores 1 under SPKeyVoiceCommandTakePhoto; TakePhoto is also the label
                        // passed when training starts.
                        preferencesUtil.setInt("SPKeyVoiceCommandTakePhoto", 1);

                        //训练完成后切换模式弹窗提醒
                        //切换模式
                        //触发一次切模式event
                        TCPService.getmTCPCommService().HwVoiceWakeUpSwitchToWakeUpMode(null);
                        //显示切模式提示框
                        dialog = getDialog(activity_voice_learning.this,getSwitchModeDialogView(getResources().getString(R.string.switch2wakeup)));
                        // This replaces the field, so the status 9 and 10 branches act on this
                        // wake-up dialog rather than the earlier one.
                        dialog.show();
                        break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void goBind() {
        Intent intent = new Intent(this, TCPCommService.class);
        // BIND_AUTO_CREATE creates TCPCommService if it is not running; the connection object is
        // unbound in onDestroy.
        bindService(intent, TCPService, BIND_AUTO_CREATE);
    }


    /**
     * Clears the previous error text, then sends start when CanStartTrain is true and continue
     * otherwise. The outcome arrives later as a status event, not as a return value.
     */
    public void recordNext(View view){
        error_info.setText(" ");
        if (CanStartTrain) {
            //执行
            Log.e(TAG, "触发start录制命令");

            TCPService.getmTCPCommService().HwVoiceWakeUpStartTrain(0, 4, "TakePhoto", null);

        } else {
            TCPService.getmTCPCommService().HwVoiceWakeUpContinueTrain(null);
        }
    }
    /**
     * Builds the body for both mode-switch dialogs; only the message text differs.
     */
    private View getSwitchModeDialogView(String msg) {
        View v = View.inflate(this, R.layout.dialog_checking_hv, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_hv_check_getdialog);
        tv.setText(msg);
        return v;
    }

    /**
     * Returns the dialog without showing it; callers call show and keep it in the dialog field.
     */
    public Dialog getDialog(Context context, View view) {
        final Dialog dialog = new Dialog(context, R.style.TranDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
