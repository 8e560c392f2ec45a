/*
 * Sends the typed identity code to the camera through the bound TCP service and waits for the
 * camera's reply on the event bus. The service is bound in initData and unbound in onDestroy.
 * Until the binding connects, getmTCPCommService is null and a tap only shows the failure toast. A
 * reply of 1 records that no code is needed any more and closes the screen; any other reply keeps
 * the screen open for another try.
 */
package com.lanbetro.tv.Carcam.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;

import de.greenrobot.event.EventBus;

/**
 * Asks for the identity code that the camera wants before its live view and settings open. The
 * camera checks it over TCP (28675); once accepted, "Identi_Code_Need" is cleared.
 */
public class activity_connect_auth_identycode extends BaseActivity {
    @BindView(id = R.id.titleTv)
    private TextView title;
    @BindView(id = R.id.et_code)
    private EditText code;
    @BindView(id = R.id.confirm)
    private View confirm;
    private final TCPService tcpService = new TCPService();

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_connect_auth_identycode);
    }

    @Override
    public void initData() {
        super.initData();
        title.setText(R.string.identity_code);
        // Binding is asynchronous, so tcpService may still hold no service when the first tap
        // comes.
        bindService(new Intent(this, TCPCommService.class), tcpService, BIND_AUTO_CREATE);
        EventBus.getDefault().register(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String text = code.getText().toString().trim();
        // An entry that is empty or all spaces also counts as a failure, because trim leaves
        // nothing to send.
        if (text.length() == 0 || tcpService.getmTCPCommService() == null) {
            ToastUtil.getShortToast(this, R.string.set_fail);
            return;
        }
        tcpService.getmTCPCommService().SendConfigToCarcam(28675, text, null);
    }

    public void onEventMainThread(BusEvent event) {
        // Other BusEvent texts are ignored here.
        if (event.getText().equals("setfunc_connect_auth_code_reply")) {
            if (event.getCommandreply() == 1) {
                new PreferencesUtil(this).setBoolean("Identi_Code_Need", false);
                ToastUtil.getShortToast(this, R.string.set_success);
                finish();
            } else {
                ToastUtil.getShortToast(this, R.string.identity_code_wrong);
            }
        }
    }

    @Override
    protected void onDestroy() {
        unbindService(tcpService);
        super.onDestroy();
    }
}
