/*
 * Lists the recording modes the camera reports and lets the user switch between them, with at most
 * one change pending at a time. getList fetches the list over HTTP and hands the JSON to the
 * handler, which marks the entry whose id equals the stored "recordmode" preference. Tapping an
 * entry sets the geting lock and sends command 28704 through the bound TCPCommService. The send
 * result returns to the handler, which moves the switch at once. The camera's later
 * "setfunc_record_mode_cfg_reply" event, received through EventBus, either stores the new mode or
 * puts the switch back.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.custom.wifidvr.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.service.CommMsgCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.setting.adapter.ResolutionSwiAdapter;
import com.lanbetro.tv.Carcam.ui.setting.entity.ResolutionResult;
import com.lanbetro.tv.Carcam.ui.setting.entity.SwitchResolution;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;
import com.lanbetro.tv.Carcam.ui.view.xrefresh.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class activity_switch_resolution extends Activity implements
        View.OnClickListener, XListView.IXListViewListener {
    private final String TAG = "activity_switch_resolution";
    private TextView title;
    private PreferencesUtil preferencesUtil;
    /**
     * Connection to TCPCommService, bound in onCreate and unbound in onDestroy; setResolutionLevel
     * checks its getmTCPCommService for null before sending.
     */
    private TCPService TCPService;
    private String please_connect_machine;
    private Dialog dialog;
    /**
     * Replaced by the list in each parsed reply; item clicks index into it, so it must be the same
     * list the adapter shows.
     */
    private List<SwitchResolution> data = new ArrayList<>();
    private ResolutionSwiAdapter swiAdapter;
    /**
     * Mode id of the last sent command; written to "recordmode" only when the camera replies with
     * 1.
     */
    private int temp_level = 0;
    private XListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resolution_switch);
        TCPService = new TCPService();
        title = (TextView) findViewById(R.id.titleTv);
        title.setText(getString(R.string.machine_Resolution_command_s));
        swiAdapter = new ResolutionSwiAdapter(this, data);
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(swiAdapter);
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            // Clicks are ignored while a change is pending. geting clears on an unsent or failed send or
            // a record-mode reply event.
            if (geting) {
                return;
            }
            // the list has a refresh header at position 0
            SwitchResolution resolution = data.get(i - 1);
            Log.d("zwh", "设置项=" + resolution.width + "x" + resolution.height + "@" + resolution.framerate + "fps" + resolution.bitrate / 1000 + "Mbps");
            geting = true;
            setResolutionLevel(resolution.id);
        });
        preferencesUtil = new PreferencesUtil(this);
        please_connect_machine = getResources().getString(
                R.string.please_connect_machine);

        EventBus.getDefault().register(this);
        // Binding is started here and getList runs right after, so a tap can arrive before the
        // service is bound; setResolutionLevel then sends nothing.
        GobindService();
        getList();
    }

    public void getList() {
        ApiUtils.getResolutionList(new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                // A null response or body posts no message, so stopRefresh is not called for it.
                if (response != null && response.result != null) {
                    Log.d("zwh", "请求成功：" + response.result);
                    String jsondata = response.result;
                    Message msg = new Message();
                    msg.obj = jsondata;
                    msg.what = 1;
                    // handler is created with the activity on the main thread, so parsing and all
                    // list updates run there.
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("zwh", "请求失败：" + msg);
                listView.stopRefresh();
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    listView.stopRefresh();
                    String jsondata = (String) msg.obj;
                    if (jsondata != null) {
                        ResolutionResult result = JSON.parseObject(jsondata, ResolutionResult.class);
                        // An empty or missing list keeps the previous entries; the adapter is set
                        // again below in either case.
                        if (result != null && result.recordmodesupportlist != null
                                && result.recordmodesupportlist.size() > 0) {
                            data = result.recordmodesupportlist;
                            // Ids are compared as strings; with nothing stored, the default "-1"
                            // leaves every switch off unless an entry's id is -1.
                            String level = preferencesUtil.getString(
                                    "recordmode", "-1");
                            Log.d("zwh", "分辨率切换" + level);
                            for (SwitchResolution resolution : data) {
                                if (("" + resolution.id).equals(level)) {
                                    resolution.switchOn = true;
                                    continue;
                                }
                                resolution.switchOn = false;
                            }
                            swiAdapter.setData(data);
                        }
                        listView.setAdapter(swiAdapter);
                    }
                    break;
                // Send result from setResolutionLevel: obj says whether the command went out and
                // arg1 holds the mode id.
                case 28704:
                    // On a successful send the lock stays on and the switch moves before the
                    // camera confirms; only the reply event releases it.
                    if ((Boolean) msg.obj) {
                        geting = true;
                        temp_level = msg.arg1;
                        reFreshUI(temp_level);
                    } else {
                        // A failed send releases the lock and leaves the switches as they were.
                        geting = false;
                        dialog = new ErrorDialog(activity_switch_resolution.this, please_connect_machine);
                        dialog.show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (TCPService != null) {
            unbindService(TCPService);
        }
    }

    public void back(View v) {
        finish();
    }

    private void GobindService() {
        Intent intent = new Intent(this, TCPCommService.class);
        bindService(intent, TCPService, BIND_AUTO_CREATE);
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread for each posted
     * BusEvent; only the record-mode reply is handled.
     */
    public void onEventMainThread(BusEvent event) {
        try {
            if (event.getText().equals("setfunc_record_mode_cfg_reply")) {
                Log.e(TAG, event.getCommandreply() + "");
                // Reply 0 reverts to the stored mode: with nothing stored, parseInt("-1") gives
                // -1, which turns every switch off. A reply other than 0 or 1 leaves the lock on.
                if (event.getCommandreply() == 0) {
                    geting = false;
                    ToastUtil.getShortToast(this, R.string.set_fail);
                    reFreshUI(Integer.parseInt(preferencesUtil.getString(
                            "recordmode", "-1")));
                } else if (event.getCommandreply() == 1) {
                    geting = false;
                    // The camera took the mode.
                    preferencesUtil.setString("recordmode", String.valueOf(temp_level));
                    ToastUtil.getShortToast(this, R.string.set_success);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void reFreshUI(int level) {
        updateUI(level);
    }

    /**
     * Turns on each entry whose id equals level and turns off the rest, comparing both as strings.
     * For example, level 3 turns on the entry with id 3 and turns all others off.
     */
    private void updateUI(int level) {
        for (SwitchResolution resolution : data) {
            //设置点击选项的switch为开的状态
            if (("" + resolution.id).equals("" + level)) {
                resolution.switchOn = true;
                continue;
            }
            resolution.switchOn = false;
        }
        swiAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the not-connected case does anything; taps on list entries go through the item
        // listener, which makes no connection check.
        if (!Constant.CarRecordContant.bConnected) {
            dialog = new ErrorDialog(this, please_connect_machine);
            dialog.show();
            return;
        }
    }

    /**
     * Lock for one pending mode change, read and written on the main thread by the item listener,
     * the handler and the reply event.
     */
    boolean geting = false;

    /**
     * Sends nothing, and releases the lock, if TCPCommService is not bound yet. The send result reaches the handler as what
     * 28704 with the level in arg1.
     */
    private void setResolutionLevel(final int level) {
        if (TCPService.getmTCPCommService() == null) {
            // Nothing was sent, so nothing is pending.
            geting = false;
            return;
        }
        // 28704 is also the handler's what code for the result; the callback only posts a message
        // and leaves all state changes to the handler.
        TCPService.getmTCPCommService().SendConfigToCarcam(
                28704, level,
                new CommMsgCallBack() {

                    @Override
                    public void onCommMsgSendResult(boolean sent) {
                        Message msg = new Message();
                        msg.what = 28704;
                        msg.arg1 = level;
                        msg.obj = sent;
                        handler.sendMessage(msg);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // A pull reloads the whole list, and the handler marks it from the stored mode again, so a
        // pending unconfirmed mark is replaced by the stored one.
        getList();
    }

    @Override
    public void onLoadMore() {

    }
}
