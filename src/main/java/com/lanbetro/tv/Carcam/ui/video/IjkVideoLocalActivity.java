/*
 * Chooses by the URL's ending. A name ending in .JPG, in any case, loads as an image and hides the
 * player. Anything else plays in the IjkVideoView and hides the image. With no URL, both views
 * stay visible and nothing loads.
 */
package com.lanbetro.tv.Carcam.ui.video;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.framework.base.BaseActivity;
import com.lanbetro.tv.Carcam.framework.base.BindView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;

/**
 * Plays one of the camera's files ("videourl"), or shows it when it is a photo. Its download
 * button hands the file's "bean" back to the album, which downloads it when it resumes.
 */
public class IjkVideoLocalActivity extends BaseActivity {
    @BindView(id = R.id.video_view)
    private IjkVideoView videoView;
    @BindView(id = R.id.photo)
    private ImageView photo;
    @BindView(id = R.id.download)
    private View download;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_ijk_local);
    }

    @Override
    public void initData() {
        super.initData();
        String url = getIntent().getStringExtra("videourl");
        if (url != null && url.toUpperCase().endsWith(".JPG")) {
            videoView.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(url, photo);
        } else if (url != null) {
            photo.setVisibility(View.GONE);
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
        // The download button shows only when a bean came with the intent.
        download.setVisibility(getIntent().getSerializableExtra("bean") != null ? View.VISIBLE : View.GONE);
        download.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Posts the same bean object taken from the intent, then closes.
        EventBus.getDefault().post(getIntent().getSerializableExtra("bean"));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops playback before the activity goes, so the player does not keep running.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
