/*
 * Shows a title-less dialog with a transparent window background and two actions for one list
 * entry: share and delete. The caller must set the raw data string, the position and the delete
 * callback before the user taps, because the delete action hands these fields to the callback as
 * they stand at click time. Sharing goes ahead only when there is a network connection and a
 * logged-in user.
 */
package com.lanbetro.tv.Carcam.ui.share.dialogfragment;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.ToastUtil;
import com.lanbetro.tv.Carcam.ui.tab.adapter.LvGspAdapter;

public class youji_share_delete extends DialogFragment {
    private final String TAG = "youji_share_delete";
    /**
     * Raw data of the entry, passed back unchanged to the delete callback together with position.
     */
    private String dataRaw;

    private LvGspAdapter.DeleteYoujiCallBack deleteYoujiCallBack;

    public void setDataRaw(String dataRaw) {
        this.dataRaw = dataRaw;
    }

    public void setDeleteYoujiCallBack(LvGspAdapter.DeleteYoujiCallBack deleteYoujiCallBack) {
        this.deleteYoujiCallBack = deleteYoujiCallBack;
    }

    /**
     * Index of the entry; stays 0 if setPosition is never called, so the callback would then
     * receive 0.
     */
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A colour value of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Inflated with no parent, so the container does not apply the root's layout params from
        // the XML.
        View view = inflater.inflate(R.layout.youji_share_delete, null);
        RelativeLayout relativeLayout_share = (RelativeLayout) view.findViewById(R.id.share);
        //分享
        relativeLayout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a network connection a short toast is shown and the dialog stays open.
                if (!NetUtil.hasNetEx(getActivity())) {
                    ToastUtil.getShortToast(getActivity(), R.string.error_internet);
                    return;
                } else {
                    PreferencesUtil pre = new PreferencesUtil(getActivity());
                    // A user who is not logged in gets no message; the tap is simply ignored and
                    // the dialog stays open.
                    if (!pre.ifUserIsLogined()) {
                        return;
                    }
                    MakeMapScreenShot();
                }
            }
        });

        RelativeLayout relativeLayout_delete = (RelativeLayout) view.findViewById(R.id.delete);
        //删除
        relativeLayout_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, the tap still closes the dialog but nothing is deleted.
                if (deleteYoujiCallBack != null) {
                    deleteYoujiCallBack.deleteYouji(dataRaw, position);
                }
                youji_share_delete.this.dismiss();
            }
        });
        return view;
    }

    private void MakeMapScreenShot() {
    }


}
