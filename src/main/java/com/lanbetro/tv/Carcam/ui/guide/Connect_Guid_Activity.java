/*
 * Picks the model at the intent's "currentIndex" from the shared device list and shows that
 * model's help file in a WebView. The English file is used when the UI language is English, and
 * the Chinese one otherwise. When the list is missing, the index is past its end, or the file is
 * not on disk, the screen falls back to the connect_dialog text.
 */
package com.lanbetro.tv.Carcam.ui.guide;

import android.webkit.WebView;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.bean.DeviceInfo;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;

import java.io.File;
import java.util.Locale;

/** How to connect the camera of the device tab's chosen model: its downloaded help file. */
public class Connect_Guid_Activity extends BaseActivity {
    @BindView(id = R.id.titleTv)
    private TextView title;
    @BindView(id = R.id.guide_web)
    private WebView guide;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_connect_guid);
    }

    @Override
    public void initData() {
        super.initData();
        title.setText(R.string.connect_guide);
        int index = getIntent().getIntExtra("currentIndex", 0);
        String help = null;
        if (Constant.CarRecordContant.mDeviceData != null && index < Constant.CarRecordContant.mDeviceData.size()) {
            DeviceInfo device = Constant.CarRecordContant.mDeviceData.get(index);
            // Only the language is compared, so any English locale, such as en_GB, picks the
            // English file.
            boolean english = Locale.ENGLISH.getLanguage().equals(getResources().getConfiguration().locale.getLanguage());
            help = english ? device.get_enhelp_local() : device.get_cnhelp_local();
        }
        if (help != null && new File(help).exists()) {
            guide.loadUrl("file://" + help);
        } else {
            guide.loadData(getString(R.string.connect_dialog), "text/plain; charset=utf-8", "utf-8");
        }
    }
}
