/*
 * Stand-in for ijkplayer's IjkVideoView (a native renderer, which can't run here): it keeps the
 * address it is given and whether it plays, and tells its info listener that rendering started
 * when it starts. It draws nothing.
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout implements IMediaPlayer {
    private Uri uri;
    private boolean playing;
    private OnInfoListener onInfoListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
    }

    public Uri getVideoURI() {
        return uri;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        playing = uri != null;
        if (playing && onInfoListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    onInfoListener.onInfo(IjkVideoView.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
        }
    }

    public boolean canPause() {
        return playing;
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
    }

    public void stopBackgroundPlay() {
    }

    public void release(boolean clearTargetState) {
        playing = false;
    }
}
