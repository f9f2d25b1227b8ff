/*
 * Reads screen width in pixels and converts between dp, sp and px using the current display
 * metrics.
 */
package com.pelmeVio.ivory.util;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtils {

    /**
     * 屏幕宽度(px)，不需要 Context
     */
    public static int getScreenWidth() {
        // System resources give the device's full display metrics, which can differ from the app's
        // own display area.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 当前显示区域宽度(px)
     */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 15 dp gives
        // 22.5 + 0.5 = 23 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2sp(Context context, int pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Uses scaledDensity, which includes the user's font size setting. The result rounds the
        // same way as dip2px.
        return (int) (pxValue / fontScale + 0.5f);
    }
}
