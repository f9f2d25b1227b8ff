/*
 * Loads images into ImageView objects with Glide, each entry point choosing its own transform,
 * size and caching. When the URL is null or empty, the bundled img_load drawable is loaded
 * instead, so the view always gets a picture. load crops to a circle, while display and
 * displayResize center-crop. The five- and six-argument forms add a fixed size or a listener, and
 * displayNoCache bypasses both caches for remote images.
 */
package com.pelmeVio.ivory.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.pelmeVio.ivory.R;

public class ImageLoader {

    public static void load(Context context, String imgUrl, ImageView iv) {
        if (TextUtils.isEmpty(imgUrl)) {
            // Both branches apply the circular transform and a cross-fade, and keep the source
            // image in the disk cache.
            Glide.with(context)
                    .load(R.drawable.img_load) // 加载图片
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(iv);

        } else {
            Glide.with(context)
                    .load(imgUrl) // 加载图片
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(iv);
        }
    }

    public static void display(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        if(TextUtils.isEmpty(url)){
            // error falls back to the same drawable if the remote image fails to load.
            Glide.with(context).load(R.drawable.img_load).error(R.drawable.img_load).into(imageView);
        }else {
            Glide.with(context).load(url).error(R.drawable.img_load).centerCrop().into(imageView);
        }
    }

    public static void displayResize(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        if(TextUtils.isEmpty(url)){
            // The target size comes from the view's layout params, so they must already be set
            // when this is called.
            Glide.with(context).load(R.drawable.img_load).error(R.drawable.img_load).override(imageView.getLayoutParams().width, imageView.getLayoutParams().height).into(imageView);
        }else {
            Glide.with(context).load(url).error(R.drawable.img_load).override(imageView.getLayoutParams().width, imageView.getLayoutParams().height).centerCrop().into(imageView);
        }
    }

    /**
     * Returns without loading when the context or the view is null.
     */
    public static void display(Context context, ImageView imageView, String url, int IV_WIDTH, int IV_HEIGHT) {
        if (context == null || imageView == null) {
            return;
        }
        if (imageView == null) {
            throw new IllegalArgumentException("argument weex_error");
        }
        if (StringUtils.isEmpty(url)) {
            Glide.with(context).load(R.drawable.img_load).override(IV_WIDTH, IV_HEIGHT).centerCrop().into(imageView);
        } else {
            Glide.with(context).load(url).centerCrop().override(IV_WIDTH, IV_HEIGHT).into(imageView);
        }
    }


    public static void display(Context context, ImageView imageView, String url, int IV_WIDTH, int IV_HEIGHT, RequestListener callback) {
        // Unlike the other display forms, a null view throws IllegalArgumentException here.
        // callback is attached to both requests as Glide's request listener.
        if (imageView == null) {
            throw new IllegalArgumentException("argument weex_error");
        }
        if (StringUtils.isEmpty(url)) {
            Glide.with(context).load(R.drawable.img_load).error(R.drawable.img_load).centerCrop().listener(callback).into(imageView);
        } else {
            Glide.with(context).load(url).centerCrop().listener(callback).into(imageView);
        }
    }

    public static void displayNoCache(Context context, ImageView imageView, String url, int IV_WIDTH, int IV_HEIGHT) {
        if (context == null || imageView == null) {
            return;
        }
        if (imageView == null) {
            throw new IllegalArgumentException("argument weex_error");
        }
        if (StringUtils.isEmpty(url)) {
            Glide.with(context).load(R.drawable.img_load).override(IV_WIDTH, IV_HEIGHT).centerCrop().into(imageView);
        } else {
            // skipMemoryCache and DiskCacheStrategy.NONE make every call fetch the image again, so
            // a changed image at the same URL shows at once. The placeholder path still uses the
            // caches.
            Glide.with(context).load(url).override(IV_WIDTH, IV_HEIGHT).centerCrop().skipMemoryCache(true)//不使用内存缓存
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);

        }

    }

    public static void displayNoCache(Context context, ImageView imageView, String url) {
        if (context == null || imageView == null) {
            return;
        }
        if (imageView == null) {
            throw new IllegalArgumentException("argument weex_error");
        }
        if (StringUtils.isEmpty(url)) {
            // No crop or size is set here, so Glide's default fitting to the view applies.
            Glide.with(context).load(R.drawable.img_load).into(imageView);
        } else {
            Glide.with(context).load(url).skipMemoryCache(true)//不使用内存缓存
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);

        }

    }
}
