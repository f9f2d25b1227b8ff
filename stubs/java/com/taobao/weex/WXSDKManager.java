/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: a plain stand-in written from the app's callers. */
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;

import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKManager {
    private static WXSDKManager sInstance;

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger mInstanceId = new AtomicInteger(0);
    private IWXImgLoaderAdapter mImgLoaderAdapter;

    public static synchronized WXSDKManager getInstance() {
        if (sInstance == null) {
            sInstance = new WXSDKManager();
        }
        return sInstance;
    }

    void setInitConfig(InitConfig config) {
        mImgLoaderAdapter = config == null ? null : config.getImgAdapter();
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        mUiHandler.postDelayed(runnable, delayMillis);
    }

    public String generateInstanceId() {
        return String.valueOf(mInstanceId.incrementAndGet());
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return mImgLoaderAdapter;
    }
}
