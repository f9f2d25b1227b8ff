/*
 * Weex module exposing one JS-callable method that only writes a debug log line.
 */
package com.pelmeVio.ivory.extend.module;

import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class RenderModule extends WXModule {

    @JSMethod
    public void performClick(){
        Log.d("Render","Render");
    }
}
