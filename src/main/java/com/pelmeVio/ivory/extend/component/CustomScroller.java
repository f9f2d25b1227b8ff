/*
 * Backs the Weex scroller element with a BounceScrollerView built for vertical scrolling. Apart
 * from the two Weex constructors, building that host view is its only addition.
 */
package com.pelmeVio.ivory.extend.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Weex "scroller" 组件: 宿主是带回弹的 BounceScrollerView, 里面是纵向滚动的 CustomScrollView.
 */
public class CustomScroller extends WXComponent<BounceScrollerView> {
    // 纵向
    private static final int VERTICAL = 1;

    public CustomScroller(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    public CustomScroller(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected BounceScrollerView initComponentHostView(@NonNull Context context) {
        // Passes the component itself together with VERTICAL, so the host view is tied to this
        // component from creation.
        return new BounceScrollerView(context, VERTICAL, this);
    }
}
