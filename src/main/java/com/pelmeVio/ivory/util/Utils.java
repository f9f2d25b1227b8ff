package com.pelmeVio.ivory.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Groups small helpers: checking whether a package is installed, matching an 11-digit mainland
 * mobile number, and reading the device model.
 */
public class Utils {
    // 大陆手机号：1开头，第二位3-9，共11位
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 判断应用是否已安装
     */
    public static boolean checkApkExist(Context context, String packageName) {
        // A null or empty package name returns false before the package manager is asked.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getApplicationInfo throws NameNotFoundException when the package isn't found, and
            // that case returns false.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPhoneTelNumber(String mobile) {
        // Null returns false. The whole string must match, so "12345678901" fails because its
        // second digit is 2.
        return mobile != null && PHONE_PATTERN.matcher(mobile).matches();
    }

    /**
     * 设备型号
     */
    public static String getModel() {
        return Build.MODEL;
    }
}
