/*
 * Converts strings to and from Base64 text and logs each result. setString puts KEY in front
 * before encoding, and getString cuts KEY.length() characters off the end after decoding. Null or
 * empty input to getString gives "".
 */
package com.pelmeVio.ivory.util;

import android.text.TextUtils;
import android.util.Base64;

import com.orhanobut.logger.Logger;

public class Base64Utils {

    private static final String KEY = "";

    public static String getString(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        String result = new String(Base64.decode(s, Base64.DEFAULT));
        Logger.i("Base64Utils====getString===" + result.substring(0, result.length() - KEY.length()));
        return result.substring(0, result.length() - KEY.length());
    }

    public static String setString(String s) {
        Logger.i("Base64Utils====setString===" + Base64.encodeToString((KEY + s).getBytes(), Base64.DEFAULT));
        return Base64.encodeToString((KEY + s).getBytes(), Base64.DEFAULT);
    }
}
