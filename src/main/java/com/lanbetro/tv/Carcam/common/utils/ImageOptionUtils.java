package com.lanbetro.tv.Carcam.common.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** Universal Image Loader's display options used by the screens. */
public class ImageOptionUtils {

    /** Shows the image as it is, with resId while it loads or when it can't be had. */
    public static DisplayImageOptions getf1OptionNoLoadandOril(int resId) {
        return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
                .showImageOnFail(resId).cacheInMemory(true).build();
    }

    /** Loads the image afresh each time, with resId while it loads or when it can't be had. */
    public static DisplayImageOptions getNoCacheOption(int resId) {
        return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
                .showImageOnFail(resId).cacheInMemory(false).cacheOnDisk(false).build();
    }
}
