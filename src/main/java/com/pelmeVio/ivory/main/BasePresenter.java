package com.pelmeVio.ivory.main;

import android.content.Context;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Presenter base: holds its view weakly, so a closed screen is not kept alive by the presenter.
 */
public abstract class BasePresenter<V> {
    protected String TAG = getClass().getSimpleName();
    protected Reference<V> mViewRef;
    private Context mContext;

    public BasePresenter(V view, Context context) {
        mViewRef = new WeakReference<>(view);
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
