// Stand-in for AndroidPicker (cn.qqtheme.framework): a small stand-in written from the app's
// callers, not from the library's source.
package cn.qqtheme.framework.util;

import android.content.Context;

public class ScreenUtils {
    public static int widthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
