/*
 * Puts a CustomScrollView inside Weex's bounce container and gives it the CustomScroller passed
 * in. Delayed posts go through WXThread.secure before reaching the base class. The refresh and
 * load-more completion callbacks do nothing.
 */
package com.pelmeVio.ivory.extend.component;

import android.content.Context;

import com.taobao.weex.common.WXThread;
import com.taobao.weex.ui.view.refresh.wrapper.BaseBounceView;

public class BounceScrollerView extends BaseBounceView<CustomScrollView> {

    public BounceScrollerView(Context context, int direction, CustomScroller scroller) {
        super(context, direction);
        init(context);
        // The scroller is attached only when init has produced an inner view through setInnerView
        // below.
        if (getInnerView() != null) {
            getInnerView().setWAScroller(scroller);
        }
    }

    @Override
    public CustomScrollView setInnerView(Context context) {
        CustomScrollView scrollerView = new CustomScrollView(context);
        return scrollerView;
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        return super.postDelayed(WXThread.secure(action), delayMillis);
    }

    @Override
    public void onRefreshingComplete() {

    }

    @Override
    public void onLoadmoreComplete() {

    }
}
