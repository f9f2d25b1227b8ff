/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: a plain stand-in written from the app's callers. */
package com.taobao.weex.appfram.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** Keeps the items in SharedPreferences, so every DefaultWXStorage of the app sees them. */
public class DefaultWXStorage implements IWXStorageAdapter {
    private final SharedPreferences mPrefs;

    public DefaultWXStorage(Context context) {
        mPrefs = context.getSharedPreferences("WXStorage", Context.MODE_PRIVATE);
    }

    @Override
    public void setItem(String key, String value, OnResultReceivedListener listener) {
        boolean ok = mPrefs.edit().putString(key, value).commit();
        reply(listener, ok, "undefined");
    }

    @Override
    public void getItem(String key, OnResultReceivedListener listener) {
        String value = mPrefs.getString(key, null);
        reply(listener, value != null, value == null ? "undefined" : value);
    }

    @Override
    public void removeItem(String key, OnResultReceivedListener listener) {
        boolean ok = mPrefs.edit().remove(key).commit();
        reply(listener, ok, "undefined");
    }

    @Override
    public void close() {
    }

    private static void reply(OnResultReceivedListener listener, boolean ok, Object data) {
        if (listener != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("result", ok ? "success" : "failed");
            result.put("data", data);
            listener.onReceived(result);
        }
    }
}
