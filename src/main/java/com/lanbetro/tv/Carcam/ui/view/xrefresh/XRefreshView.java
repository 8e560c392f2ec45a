/*
 * Puts a header with a hint and a progress bar above one content view and turns a downward drag
 * into refresh calls. onInterceptTouchEvent records the press and takes the gesture from the
 * content once it moves down past the touch slop while the content is at its top. onTouchEvent
 * then reports the drag and the release to the listener and starts a refresh on a long enough
 * release. The refreshing flag holds off further refreshes until stopRefresh().
 */
package com.lanbetro.tv.Carcam.ui.view.xrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.custom.wifidvr.R;

/**
 * Pull-to-refresh around one content view: pulling the content down from its top and letting go
 * asks the listener to refresh, unless refreshing is forbidden, until stopRefresh(). The header
 * shows a hint and a progress bar that the screen may update.
 */
public class XRefreshView extends LinearLayout {
    private final TextView hint;
    private final ProgressBar progress;
    private final int touchSlop;
    private XRefreshViewListener listener;
    private boolean forbidden;
    private boolean refreshing;
    private float downY;

    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The header goes in at index 0, so the content is expected to be child 1, as contentAtTop
        // assumes.
        View header = View.inflate(context, R.layout.xrefresh_header, null);
        hint = (TextView) header.findViewById(R.id.xrefresh_hint);
        progress = (ProgressBar) header.findViewById(R.id.xrefresh_progress);
        addView(header, 0);
        // Scaled slop in pixels: drags shorter than this count as taps, not pulls.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setZForbidenRefresh(boolean forbidden) {
        this.forbidden = forbidden;
    }

    /** Ends the refresh; a hint the screen set meanwhile stays. */
    public void stopRefresh() {
        refreshing = false;
        if (hint.getText().toString().equals(getContext().getString(R.string.refreshing))) {
            hint.setText(R.string.pull_to_refresh);
        }
    }

    public void zUpdateHint(String text) {
        hint.setText(text);
    }

    public void ZUpdateProgress(int percent) {
        progress.setProgress(percent);
    }

    public void ZSetHideHintBar(boolean hide) {
        progress.setVisibility(hide ? GONE : VISIBLE);
    }

    public void ZSetHintTextViewVisibility(boolean visible) {
        hint.setVisibility(visible ? VISIBLE : GONE);
    }

    private boolean contentAtTop() {
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        // No content, or content that can't scroll further up, counts as being at its top.
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop && contentAtTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // downY is the press recorded in onInterceptTouchEvent.
        float dy = ev.getY() - downY;
        if (listener == null) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Reports the drag as a fraction of a quarter of the view's height, capped at 1, with
            // the +1 keeping the divisor non-zero. A height of 800 gives a divisor of 201, so dy
            // 100 reports about 0.50 and dy 300 reports 1.
            listener.onHeaderMove(Math.min(1, dy / (getHeight() / 4f + 1)), (int) dy);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Every release is reported, refresh or not, with the signed drag distance.
            listener.onRelease(dy);
            if (dy > touchSlop && !forbidden && !refreshing) {
                refreshing = true;
                hint.setText(R.string.refreshing);
                listener.onRefresh();
            }
        }
        return true;
    }
}
