/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: a plain stand-in written from the app's callers. */
package com.taobao.weex;

public class WXEnvironment {
    public static boolean sDebugServerConnectable = false;
    public static boolean sRemoteDebugMode = false;
    public static String sRemoteDebugProxyUrl = "";
}
