/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: a plain stand-in written from the app's callers. */
package com.taobao.weex.common;

public class WXImageStrategy {
    public String placeHolder;
}
