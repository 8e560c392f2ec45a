/*
 * Turns a pull-down on a ListView into refresh requests. onTouchEvent measures the drag from press
 * to release, and the refreshing flag blocks further onRefresh calls until stopRefresh() clears it
 * and restores the header text.
 */
package com.lanbetro.tv.Carcam.ui.view.xrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.wifidvr.R;

/**
 * A list with a pull-to-refresh header row (adapter position 0): pulling down at the top and
 * letting go asks the listener to refresh until stopRefresh().
 */
public class XListView extends ListView {
    private final TextView header;
    private IXListViewListener listener;
    private boolean pullRefresh = true;
    private boolean refreshing;
    /**
     * Y of the last press, or -1 when none is pending, so a release without a press is ignored.
     */
    private float downY = -1;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = (TextView) View.inflate(context, R.layout.xlistview_header, null);
        // Added as a non-selectable header so it sits at position 0 and scrolls with the rows.
        addHeaderView(header, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    /** Load-more is not offered: the lists are short. */
    public void setPullLoadEnable(boolean enable) {
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
        header.setText(R.string.pull_to_refresh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
            // Counts only when the drag is taller than the header while the header row is in view.
            // For example, with a 60 px header, a press at 100 and a release at 200 give 100 > 60,
            // which is a pull.
            boolean pulled = ev.getY() - downY > header.getHeight() && getFirstVisiblePosition() == 0;
            downY = -1;
            if (pulled && pullRefresh && !refreshing && listener != null) {
                refreshing = true;
                header.setText(R.string.refreshing);
                listener.onRefresh();
            }
        }
        // The list still scrolls normally, whatever the pull detection decided.
        return super.onTouchEvent(ev);
    }
}
