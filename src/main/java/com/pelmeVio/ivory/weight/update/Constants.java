/*
 * Reads the app's version name from PackageManager, giving an empty string when it is missing or
 * can't be read.
 */
package com.pelmeVio.ivory.weight.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Constants {

    /**
     * 应用版本名，取不到时为空串
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A missing versionName in the manifest gives "" rather than null, so callers can use
            // the result directly.
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
