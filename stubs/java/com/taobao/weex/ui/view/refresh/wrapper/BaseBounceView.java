/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: a plain stand-in written from the app's callers. */
package com.taobao.weex.ui.view.refresh.wrapper;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseBounceView<T extends View> extends FrameLayout {
    protected final int mOrientation;
    private T mInnerView;

    public BaseBounceView(Context context, int orientation) {
        super(context);
        mOrientation = orientation;
    }

    protected void init(Context context) {
        mInnerView = setInnerView(context);
        if (mInnerView != null) {
            addView(mInnerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public T getInnerView() {
        return mInnerView;
    }

    public abstract T setInnerView(Context context);

    public abstract void onRefreshingComplete();

    public abstract void onLoadmoreComplete();
}
