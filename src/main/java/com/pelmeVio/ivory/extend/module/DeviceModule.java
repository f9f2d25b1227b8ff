/*
 * Collects the device model, the app version name and the push registration id into one map and
 * returns it to JavaScript.
 */
package com.pelmeVio.ivory.extend.module;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.pelmeVio.ivory.util.Utils;
import com.pelmeVio.ivory.weight.update.Constants;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息: 机型, app 版本号和极光推送 registrationId.
 */
public class DeviceModule extends WXModule {

    /**
     * With uiThread false this runs off the main thread; the callback still receives a plain map,
     * which Weex hands to the script as an object.
     */
    @JSMethod(uiThread = false)
    public void getDeviceInfo(JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        Map<String, Object> map = new HashMap<>();
        map.put("model", Utils.getModel());
        map.put("appVersion", Constants.getVersionName(context));
        map.put("registrationId", JPushInterface.getRegistrationID(context));
        callback.invoke(map);
    }
}
