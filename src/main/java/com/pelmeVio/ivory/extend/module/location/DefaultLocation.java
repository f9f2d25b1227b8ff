/*
 * Holds the Weex instance it was created for; as shown, it adds no location methods of its own.
 */
package com.pelmeVio.ivory.extend.module.location;

import com.taobao.weex.WXSDKInstance;

/**
 * 默认定位提供者, 绑定一个 Weex 实例.
 */
public class DefaultLocation implements ILocatable {
    private WXSDKInstance mWXSDKInstance;

    public DefaultLocation(WXSDKInstance instance) {
        this.mWXSDKInstance = instance;
    }
}
