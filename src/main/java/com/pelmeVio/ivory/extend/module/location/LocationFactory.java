/*
 * Returns a new DefaultLocation bound to the given Weex instance, on every call.
 */
package com.pelmeVio.ivory.extend.module.location;

import com.taobao.weex.WXSDKInstance;

public class LocationFactory {

    public static ILocatable getLocationProvider(WXSDKInstance context) {
        return new DefaultLocation(context);
    }

}
