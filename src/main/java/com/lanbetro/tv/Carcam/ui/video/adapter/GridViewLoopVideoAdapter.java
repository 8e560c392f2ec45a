/*
 * Binds a list of OnlineVideoBean into grid cells: a cover image loaded with Picasso, a time label
 * taken from the filename, and, in multi-select mode, a per-cell indicator. Whether a cell shows
 * as selected depends on whether its bean is in the VLCApplication selection set that `type`
 * picks. Cell views are recycled through a ViewHolder kept in the view's tag. setList, setType and
 * setMultiSelectMode only store values, so the grid shows them on its next redraw.
 */
package com.lanbetro.tv.Carcam.ui.video.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.utils.DateUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.videolan.libvlc.VLCApplication;

public class GridViewLoopVideoAdapter extends BaseAdapter {

    private List<OnlineVideoBean> list;
    private Context ctx;
    /**
     * Picks the shared selection set checked in getView: 0 loop, 1 secondary, 2 relate, 3
     * exception, 4 monitor, 5 image; any other value leaves every cell unselected.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public GridViewLoopVideoAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public void setMultiSelectMode(boolean MultiSelectMode) {
        this.MultiSelectMode = MultiSelectMode;
    }
    /**
     * When false, the indicator is INVISIBLE rather than GONE, so cells keep the same layout in
     * both modes.
     */
    private boolean MultiSelectMode = false;




    public void setList(List<OnlineVideoBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no getView call can reach list.get before setList.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is exposed here; a position's bean is only reachable through the list
        // given to setList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Inflate and look up child views only when no recycled view is offered; later binds reuse
        // the holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(ctx, R.layout.item_online_loop_video, null);
            ImageView cover = (ImageView) convertView.findViewById(R.id.cover);
            TextView tv_resolution = (TextView) convertView.findViewById(R.id.tv_resolution);
            ImageView gouzi = (ImageView) convertView.findViewById(R.id.gouzi);
            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_time = tv_time;
            holder.cover = cover;
            holder.tv_resolution = tv_resolution;
            holder.gouzi = gouzi;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OnlineVideoBean bean = list.get(position);

        // Reset on every bind, since a recycled view may come back from any earlier position.
        holder.tv_resolution.setVisibility(View.GONE);

        //封面图
        Picasso.with(ctx).load(bean.getCover_url()).fit().config(Bitmap.Config.RGB_565).placeholder(R.drawable.ic_play_sel).into(holder.cover);

        //设置时间
        // After any leading letters (a photo's "G"), the filename must start with at least 14
        // characters of date digits, or substring throws.
        String stamp = bean.getFilename().replaceFirst("^\\D+", "").substring(0,14);
        // The 14-character stamp is shown as month-day hour:minute, with dashes when
        // SomeUtils.isZh is true and slashes otherwise.
        if(SomeUtils.isZh(ctx)) {
            holder.tv_time.setText(DateUtil.toNewDateEx(stamp,"MM-dd HH:mm"));
        }else {
            holder.tv_time.setText(DateUtil.toNewDateEx(stamp,"MM/dd HH:mm"));
        }


        if (MultiSelectMode) {
            holder.gouzi.setVisibility(View.VISIBLE);
            boolean contains = false;
            // Beans are matched by identity, because OnlineVideoBean does not override equals or
            // hashCode.
            switch (type) {
                case 0:
                    contains = VLCApplication.OnlineLoopSelectedSet.contains(bean);
                    break;
                case 1:
                    contains = VLCApplication.OnlineSecondarySelectedSet.contains(bean);
                    break;
                case 2:
                    contains = VLCApplication.OnlineRelateSelectedSet.contains(bean);
                    break;
                case 3:
                    contains = VLCApplication.OnlineExceptionSelectedSet.contains(bean);
                    break;
                case 4:
                    contains = VLCApplication.OnlineMonitorSelectedSet.contains(bean);
                    break;
                case 5:
                    contains = VLCApplication.OnlineImageSelectedSet.contains(bean);
                    break;
            }

            // One of the two drawables is always loaded, so a recycled cell never keeps the
            // previous item's state.
            if (contains) {
                Picasso.with(ctx).load(R.drawable.multi_selected_gouzi).into(holder.gouzi);
            } else {
                Picasso.with(ctx).load(R.drawable.multi_unselected_gouzi).into(holder.gouzi);
            }
        } else {
            holder.gouzi.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tv_time;
        ImageView cover;
        TextView tv_resolution;
        ImageView gouzi;
    }
}
