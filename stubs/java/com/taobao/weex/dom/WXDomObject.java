/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: a plain stand-in written from the app's callers. */
package com.taobao.weex.dom;

public class WXDomObject {
    private String mRef;

    public String getRef() {
        return mRef;
    }

    public void setRef(String ref) {
        mRef = ref;
    }
}
