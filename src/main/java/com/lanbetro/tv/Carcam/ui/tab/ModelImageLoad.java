/*
 * Picks a device picture for an ImageView from the model name saved under the preference key
 * model_ssid, and uses the MC1 string when nothing is stored. The picture is shown through the
 * universal image loader singleton, which the app must already have configured before this method
 * runs.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import android.content.Context;
import android.widget.ImageView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.utils.ImageOptionUtils;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ModelImageLoad {

    /**
     * Matching uses contains, so the first branch whose model string appears anywhere in the
     * stored name wins. For example, a name containing both the MC1 and the MC3 strings gets the
     * MC1 picture, so the order of these checks matters.
     */
    public static void loadMedelImage(Context context , ImageView imageView){
        PreferencesUtil preferencesUtil = new PreferencesUtil(context);
        String strModelInfo = preferencesUtil.getString("model_ssid", context.getResources().getString(R.string.MC1));
        // With nothing stored, the default value is the MC1 string itself, so this first branch is
        // taken.
        if (strModelInfo.contains(context.getResources().getString(R.string.MC1))){
            ImageLoader.getInstance().displayImage("drawable://2131231202", imageView, ImageOptionUtils.getf1OptionNoLoadandOril(R.drawable.mc1));
        }else if (strModelInfo.contains(context.getResources().getString(R.string.MC2))){
            // MC2 is given the same image and the same option as MC1.
            ImageLoader.getInstance().displayImage("drawable://2131231202", imageView, ImageOptionUtils.getf1OptionNoLoadandOril(R.drawable.mc1));
        }else if (strModelInfo.contains(context.getResources().getString(R.string.MC3))){
            ImageLoader.getInstance().displayImage("drawable://2131231196", imageView, ImageOptionUtils.getf1OptionNoLoadandOril(R.drawable.mc3));
        }else if (strModelInfo.contains(context.getResources().getString(R.string.MC6))){
            ImageLoader.getInstance().displayImage("drawable://2131231199", imageView, ImageOptionUtils.getf1OptionNoLoadandOril(R.drawable.mc6));
        }else if (strModelInfo.contains(context.getResources().getString(R.string.MK1))){
            ImageLoader.getInstance().displayImage("drawable://2131231206", imageView, ImageOptionUtils.getf1OptionNoLoadandOril(R.drawable.mk1));
        }else {
            // Any name that matches none of the five model strings gets the MC1 picture.
            ImageLoader.getInstance().displayImage("drawable://2131231202", imageView, ImageOptionUtils.getf1OptionNoLoadandOril(R.drawable.mc1));
        }

    }
}
