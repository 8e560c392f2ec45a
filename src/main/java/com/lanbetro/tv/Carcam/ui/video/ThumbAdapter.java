/*
 * Shows one thumbnail per local file path, inflating R.layout.thumb_item rows and having Universal
 * Image Loader decode each file into the row's ImageView. Rows are recycled through a ViewHolder
 * kept in the view tag. The path list is held by reference and can be swapped with
 * setSquareEntities. getItem and getItemId carry no data, so callers read squareEntities by
 * position.
 */
package com.lanbetro.tv.Carcam.ui.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.common.utils.ImageOptionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ThumbAdapter extends BaseAdapter {
    private final String TAG = "ThumbAdapter";
    public List<String> squareEntities;

    private Context context;

    public ThumbAdapter(Context context, List<String> squareEntities) {
        this.squareEntities = squareEntities;
        this.context = context;
    }

    public class ViewHolder {
        ImageView img;
    }

    public void setSquareEntities(List<String> squareEntities) {
        this.squareEntities = squareEntities;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView never indexes into it.
        return squareEntities == null ? 0 : squareEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.thumb_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.ItemImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String file = squareEntities.get(position);
        ImageLoader.getInstance().displayImage("file://" + file, holder.img, ImageOptionUtils.getNoCacheOption(R.color.black));

        return convertView;
    }

}
