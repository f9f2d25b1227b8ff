/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: a plain stand-in written from the app's callers. */
package com.taobao.weex.common;

public class WXThread {
    public static Runnable secure(final Runnable runnable) {
        return new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        };
    }
}
