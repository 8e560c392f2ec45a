/*
 * Reads the camera's current version from the "zzService" preferences and the latest known version
 * for its model from the app's own preferences, then writes both into text templates.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;

/** The camera's firmware and the newer one the vendor has for its model. */
public class activity_hv_check extends BaseActivity {
    @BindView(id = R.id.titleTv)
    private TextView title;
    @BindView(id = R.id.tv_current_hv)
    private TextView currentHv;
    @BindView(id = R.id.tv_new_hv)
    private TextView newHv;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_hv_check);
    }

    @Override
    public void initData() {
        super.initData();
        title.setText(R.string.check_version);
        SharedPreferences camera = getSharedPreferences("zzService", MODE_PRIVATE);
        currentHv.setText(getString(R.string.current_hv, StringUtil.getVersion(camera.getString("hv", ""))));
        // The key is built from the model stored in "md". With no model stored it reads
        // "key_null_hardVersion", and with no entry the new version shows empty.
        String latest = new PreferencesUtil(this).getString("key_" + camera.getString("md", null) + "_hardVersion", "");
        newHv.setText(getString(R.string.new_hv, latest));
    }
}
