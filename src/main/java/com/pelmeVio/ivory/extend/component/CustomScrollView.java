/*
 * A Weex scroll view that adds one thing: a reference to its owning scroller component, set after
 * construction.
 */
package com.pelmeVio.ivory.extend.component;

import android.content.Context;

import com.taobao.weex.ui.view.WXScrollView;

/**
 * BounceScrollerView 里的滚动视图, 记住它所属的 CustomScroller 组件.
 */
public class CustomScrollView extends WXScrollView {
    private CustomScroller mWAScroller;

    public CustomScrollView(Context context) {
        super(context);
    }

    public void setWAScroller(CustomScroller scroller) {
        this.mWAScroller = scroller;
    }
}
