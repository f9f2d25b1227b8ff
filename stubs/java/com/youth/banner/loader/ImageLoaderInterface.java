// Stand-in for Banner (com.youth.banner): a small stand-in written from the app's callers,
// not from the library's source.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Makes the view of one banner page and draws an image into it. */
public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
