/*
 * Loads images for the Weex framework's ImageViews on the UI thread. It skips views without a
 * positive size and clears the image when the url is empty. It prefixes "https:" to urls that
 * start with "//" and maps "xcassets:" urls to drawable resources by name. Other urls show the
 * strategy's placeholder through Glide and then load through ImageLoader at the view's layout
 * size.
 */
package com.pelmeVio.ivory;

import android.app.Activity;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelmeVio.ivory.app.AppContext;
import com.pelmeVio.ivory.util.ImageLoader;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import java.lang.ref.WeakReference;

public class ImageAdapter implements IWXImgLoaderAdapter {
  @Override public void setImage(final String url, final ImageView view,
      WXImageQuality quality, final WXImageStrategy strategy) {
    WeakReference<ImageView> imageViewWeakReference = new WeakReference<>(view);
    final ImageView target = imageViewWeakReference.get();
    WXSDKManager.getInstance().postOnUiThread(new Runnable() {
      // WRAP_CONTENT is -2 and MATCH_PARENT is -1, so views sized either way fail this check and
      // get no image.
      @Override public void run() { if (target == null || target.getLayoutParams() == null || target
          .getLayoutParams().width <= 0 || target.getLayoutParams().height <= 0) {
        return;
      }

        if (TextUtils.isEmpty(url)) {
          target.setImageBitmap(null);
          return;
        }
        String temp = url;
        if (url.startsWith("//")) {
          temp = "https:" + url;
        }
        // "xcassets:" urls refer to bundled drawables
        if(url.startsWith("xcassets:")){
          // For example, "xcassets:icon-back" becomes the resource name "icon_back", because
          // resource names cannot hold hyphens.
          temp =   url.replaceFirst("xcassets:","").replaceAll("-", "_");
          int resId = getImageIdByReflect(temp);
          // An id of 0 means no drawable has that name, and the view is left as it was.
          if (resId != 0) {
            target.setScaleType(ImageView.ScaleType.FIT_XY);
            target.setImageResource(resId);
          }
        }else{
          if (strategy != null && !TextUtils.isEmpty(strategy.placeHolder)) {
            Glide.with(target.getContext()).load(Uri.parse(strategy.placeHolder)).into(target);
          }
          // Activity.isDestroyed exists only from API 17, so older devices skip that check.
          // Non-Activity contexts always load.
          if (target.getContext() != null && (!(target.getContext() instanceof Activity)
              || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !((Activity)target.getContext()).isDestroyed()))
            ImageLoader.display(target.getContext(), target, temp,target.getLayoutParams().width,target.getLayoutParams().height);


        }
      }
    },0);
  }

  /**
   * getIdentifier looks the name up in the hard-coded package and returns 0 when it is absent.
   */
  private int getImageIdByReflect(String imageName) {
    Resources resources = AppContext.getAppContext().getResources();
    String packageName = "com.pelmeVio.ivory";
    int resourceId = resources.getIdentifier(imageName, "drawable", packageName);
    return resourceId;
  }
}
