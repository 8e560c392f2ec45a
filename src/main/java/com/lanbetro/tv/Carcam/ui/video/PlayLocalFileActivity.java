/*
 * Plays one local video whose path arrives in the "filePath" intent extra. It uses a VideoView
 * with a MediaController and layout rules that pin the view to every edge of its parent. A path
 * containing "720p" also shows a low-resolution notice. Any exception during setup, such as a
 * missing extras bundle or filePath key, closes the screen instead of leaving an empty player. On
 * destroy it calls StringUtil.SetLanguageLocale with the application context.
 */
package com.lanbetro.tv.Carcam.ui.video;

import android.net.Uri;
import android.util.Log;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;

public class PlayLocalFileActivity extends BaseActivity {
    private final String TAG = "PlayLocalFileActivity";
    @BindView(id = R.id.vv)
    private VideoView vv;
    @BindView(id = R.id.tv_resolution)
    private TextView tv_resolution;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_play_local_file);
    }

    @Override
    public void initData() {
        try {

            String filePath = getIntent().getExtras().getString("filePath");
            Log.e(TAG, filePath);
            // This is a plain substring test, so "/x/clip_720p.mp4" shows the notice while
            // "/x/clip_1080p.mp4" leaves the text as the layout set it.
            if(filePath.contains("720p")){
                tv_resolution.setText(getString(R.string.lowResolution));
            }

            Uri uri = Uri.parse(filePath);


            vv.setVideoURI(uri);

            MediaController mc = new MediaController(this);
            vv.setMediaController(mc);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // On top of MATCH_PARENT, these rules tie each of the four edges to the parent.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

            vv.setLayoutParams(lp);
            // VideoView records start() as its target state and begins playback once the URI has
            // been prepared.
            vv.start();
        } catch (Exception e) {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StringUtil.SetLanguageLocale(this.getApplicationContext());
    }
}
