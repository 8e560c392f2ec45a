/*
 * Creates one ImageView per device and loads its icon through the image loader. The view itself
 * serves as the page's key.
 */
package com.lanbetro.tv.Carcam.ui.tab.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanbetro.tv.Carcam.common.bean.DeviceInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** The device tab's pages: one camera model's picture each. */
public class PagerAdapter extends android.support.v4.view.PagerAdapter {
    private final Context context;
    private final List<DeviceInfo> devices;

    public PagerAdapter(Context context, List<DeviceInfo> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their view, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String icon = devices.get(position).get_icon_local();
        // A downloaded icon is a file path; a bundled one is already "drawable://<id>".
        ImageLoader.getInstance().displayImage(icon.contains("://") ? icon : "file://" + icon, image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view on destroy keeps the container from holding pages the pager has
        // dropped.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged recreate all pages, so a changed device
        // list or icon shows at once.
        return POSITION_NONE;
    }
}
