/*
 * Loads preview images for the zoom viewer library with Glide.
 */
package com.pelmeVio.ivory.main.content;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.previewlibrary.loader.IZoomMediaLoader;

/**
 * 相片预览的图片加载(Glide)
 */
public class ZoomImageLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        // Fits the image inside the view with a cross-fade, and caches the downloaded source on
        // disk rather than resized results.
        Glide.with(context)
                .load(path)
                .fitCenter()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }
}
