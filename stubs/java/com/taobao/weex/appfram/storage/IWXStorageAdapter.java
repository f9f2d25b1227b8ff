/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: a plain stand-in written from the app's callers. */
package com.taobao.weex.appfram.storage;

import java.util.Map;

public interface IWXStorageAdapter {
    void setItem(String key, String value, OnResultReceivedListener listener);

    void getItem(String key, OnResultReceivedListener listener);

    void removeItem(String key, OnResultReceivedListener listener);

    void close();

    interface OnResultReceivedListener {
        void onReceived(Map<String, Object> data);
    }
}
