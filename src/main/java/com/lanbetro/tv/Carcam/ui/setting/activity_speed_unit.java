/*
 * Lets the user pick one of two speed units, marked by a check image on one of two rows, and
 * stores or sends the choice in one of two ways chosen by the intent extra "type". initData reads
 * the current unit from the string preference "speedunit" when type is 1 and from the int
 * preference "kmhmph" otherwise. A tap writes "kmhmph" and relaunches the app when type is 0. For
 * any other type it sends the unit to the camera through ApiUtils.setSetConfig and moves the check
 * mark at once.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;

import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.VLCApplication;

public class activity_speed_unit extends BaseActivity implements View.OnClickListener {
    private final String TAG = "activity_speed_unit";

    @BindView(id = R.id.cn_img)
    private ImageView iv_chine;
    @BindView(id = R.id.en_img)
    private ImageView iv_english;
    @BindView(id = R.id.container_standard)
    private RelativeLayout container_standard;
    @BindView(id = R.id.container_English)
    private RelativeLayout container_English;

    @BindView(id = R.id.titleTv)
    private TextView title;
    /**
     * Holds both check images so setViewBlack can show one and hide the other; order in the list
     * does not matter because matching is by view id.
     */
    private List<ImageView> tvs;
    /**
     * 0 marks the standard row (iv_chine) and 1 the English row (iv_english); a stored "kmhmph"
     * outside 0..1 leaves both images as the layout set them.
     */
    private int selector = 0;
    private PreferencesUtil preferencesUtil;
    private int type = 0; //区分导航speedunit、车机speedunit
@Override
public void setRootView() {
    setContentView(R.layout.activity_speed_unit);
}
    @Override
    public void initData(){
        super.initData();
        title.setText(getString(R.string.speed_unit));
        container_standard.setOnClickListener(this);
        container_English.setOnClickListener(this);
        tvs = new ArrayList<ImageView>();
        tvs.add(iv_english);
        tvs.add(iv_chine);
        preferencesUtil = new PreferencesUtil(this);
        // Defaults to 0 when the extra is absent, which selects the local-preference path here and
        // in onClick.
        type = getIntent().getIntExtra("type", 0);
        Log.d("zwh", "速度单位" + type);
        if (type == 1) {
            String str = preferencesUtil.getString("speedunit","0");
            Log.d("zwh", "速度单位--------------" + str);
            // Any stored string other than "0" counts as 1; "1" and "2" both mark the English row.
            if ("0".equals(str)) {
                selector = 0;
            } else {
                selector = 1;
            }
        } else {
            selector = preferencesUtil.getInt("kmhmph", 0);
        }
        reFreshUI(selector);
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Only 0 and 1 change anything: 0 shows iv_chine and hides iv_english, and 1 does the reverse.
     */
    private void reFreshUI(int order) {
        Log.e(TAG, "reFreshUI");
        switch (order) {
            case 0:
                setViewBlack(iv_chine);
                break;
            case 1:
                setViewBlack(iv_english);
                break;
        }
    }

    private void setViewBlack(ImageView iv) {
        for (ImageView ivs : tvs) {
            // Compares by id, so the views in tvs need distinct ids for exactly one image to stay
            // visible.
            if(ivs.getId() == iv.getId()){
                ivs.setVisibility(View.VISIBLE);
            } else {
                ivs.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_standard:
                // The mark is not moved on the type-0 path because the app is relaunched right
                // after.
                if (type == 0) {
                    preferencesUtil.setInt("kmhmph", 0);
                } else {
                    setSpeedUnit(0);
                    reFreshUI(0);
                }
                break;
            case R.id.container_English:
                if (type == 0) {
                    preferencesUtil.setInt("kmhmph", 1);
                } else {
                    setSpeedUnit(1);
                    reFreshUI(1);
                }
                break;
        }
        // Runs after the preference write above, so the relaunched screens read the new "kmhmph"
        // value.
        if (type == 0) {
            Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mStartActivity);
        }
    }

    /**
     * Sends flag with the stored "settingValue" string, the camera ip from VLCApplication and the
     * constant 17. The caller has already moved the mark, and a failed request is only logged, so
     * the mark is never rolled back here.
     */
    private void setSpeedUnit(int flag) {
        String settingvalue = preferencesUtil.getString(
                "settingValue", "");
        ApiUtils.setSetConfig(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String jsondata = response.result;
                if (jsondata != null) {
                    Log.d("zwh", "请求结果:" + jsondata);
                    // A reply counts as success only when its text holds both "0" and "OK"
                    // anywhere; either outcome only logs.
                    if (jsondata.contains("0") && jsondata.contains("OK")) {
                        Log.d("zwh", "设置成功");
                    } else {
                        Log.d("zwh", "设置失败");
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("zwh", "设置失败" + msg);
            }
        }, VLCApplication.getInstrance().ip, flag, settingvalue,
                17, preferencesUtil);
    }

}
