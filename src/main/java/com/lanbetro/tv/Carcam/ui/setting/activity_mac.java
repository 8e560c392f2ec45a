/*
 * Shows the camera's stored MAC address and copies it to the clipboard when its row is tapped.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;

public class activity_mac extends BaseActivity {
    /**
     * title
     */
    @BindView(id = R.id.titleTv)
    private TextView title;


    /**
     * MAC地址
     */
    @BindView(id = R.id.macTv)
    private TextView macAddress;
    @BindView(id = R.id.macRl)
    private RelativeLayout macRl;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mac);
    }

    @Override
    public void initData() {
        super.initData();
        title.setText(getString(R.string.Mac_address));

        // The default "unknow" covers a missing key, and the else branch covers a value
        // StringUtil.isEmpty reports as empty, so the label is never left blank. Lower-case hex
        // letters are shown upper-cased.
        String mac = new PreferencesUtil(this).getString("sd_mac_addr", "unknow");
        if (!StringUtil.isEmpty(mac)) {
            macAddress.setText(mac.toUpperCase());
        } else {
            macAddress.setText("unknow");
        }

        macRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the label's current text, upper-cased again, under the clip label "text";
                // with no stored address this copies "UNKNOW".
                String macStr = macAddress.getText().toString().toUpperCase();
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text", macStr));
                Toast.makeText(getApplicationContext(), R.string.copyok, Toast.LENGTH_SHORT).show();
            }
        });

    }


}
