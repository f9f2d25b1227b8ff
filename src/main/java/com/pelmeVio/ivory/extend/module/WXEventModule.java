/*
 * Hands the url unchanged to ContextTools together with this instance's context; no check or
 * rewrite happens here.
 */
package com.pelmeVio.ivory.extend.module;

import com.pelmeVio.ivory.util.ContextTools;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * 打开 js 指定的路由页面(如 "#goods/detail/12"), 在新的 WXPageActivity 里渲染.
 */
public class WXEventModule extends WXModule {

    @JSMethod(uiThread = true)
    public void openURL(String url) {
        ContextTools.goWxPageActivity(mWXSDKInstance.getContext(), url);
    }
}
