/*
 * Renders a Weex image element as a plain ImageView. The image adapter registered with the Weex
 * SDK manager loads its picture, and Weex calls setSrc whenever the element's src property is set.
 */
package com.pelmeVio.ivory.extend.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.WXComponentProp;

/**
 * Weex "image" 组件: 图片地址交给初始化时配置的图片适配器(ImageAdapter)加载, 包括 xcassets: 本地图.
 */
public class CustomImage extends WXComponent<ImageView> {

    public CustomImage(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    public CustomImage(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected ImageView initComponentHostView(@NonNull Context context) {
        return new ImageView(context);
    }

    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        // Requests original quality with a default strategy and passes the host view, so the
        // adapter decides how and when to fill it.
        WXSDKManager.getInstance().getIWXImgLoaderAdapter()
                .setImage(src, getHostView(), WXImageQuality.ORIGINAL, new WXImageStrategy());
    }
}
