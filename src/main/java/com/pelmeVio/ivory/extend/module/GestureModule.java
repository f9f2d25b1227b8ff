/*
 * Lets JavaScript set a global static flag; every later reader of ImgConstants.isGestureSlideMore
 * sees the new value.
 */
package com.pelmeVio.ivory.extend.module;

import com.pelmeVio.ivory.util.ImgConstants;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * js 设置手势滑动开关(ImgConstants.isGestureSlideMore).
 */
public class GestureModule extends WXModule {

    @JSMethod(uiThread = true)
    public void setGestureSlideMore(boolean slideMore) {
        ImgConstants.isGestureSlideMore = slideMore;
    }
}
