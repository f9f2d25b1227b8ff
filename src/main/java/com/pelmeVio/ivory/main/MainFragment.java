/*
 * Serves as the base for the main tab pages: subclasses supply load and clean, and this class
 * decides when they run. mLoadEnd decides whether a plain reload() may run. A page that is
 * unhidden while mLoadEnd is false is reloaded, and the default page loads itself once its
 * activity exists.
 */
package com.pelmeVio.ivory.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.pelmeVio.ivory.frame.BaseActivity;

public abstract class MainFragment extends Fragment {
    protected static String tag = "MainFragment";
    protected BaseActivity mActivity;
    protected FrameLayout mContainer;
    protected String mBundleUrl;
    protected boolean mLoadEnd = false;
    protected boolean defaultPage = false;


    protected abstract void load();

    protected abstract void clean();

    public void reload() {
        this.reload(null);
    }

    public void reload(Boolean load) {
        // A null argument falls back to mLoadEnd, so reload() loads only when mLoadEnd is true.
        load = load != null ? load : mLoadEnd;
        this.reload(mBundleUrl, load);
    }

    /**
     * With load false nothing happens; otherwise the page is cleaned, any differing URL replaces
     * the stored one, and the page loads again.
     */
    public void reload(String bundleUrl, boolean load) {
        if (!load) return;
        this.clean();
        if (mBundleUrl == null) {
            mBundleUrl = bundleUrl;
        } else if (!mBundleUrl.equals(bundleUrl)) {
            mBundleUrl = bundleUrl;
        }
        this.load();
    }

    public void scrollToTop(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the URL stays null and the page is not the default one.
        mBundleUrl = getArguments() != null ? getArguments().getString("bundleUrl") : null;
        defaultPage = getArguments() != null ? getArguments().getBoolean("defaultPage") : false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (BaseActivity) getActivity();
        if (defaultPage)
            this.load();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!mLoadEnd && !hidden) {
            reload(true);
        }
    }

    protected String getPageName() {
        return tag;
    }

    public void setLoadEnd(boolean loadEnd) {
        this.mLoadEnd = loadEnd;
    }

    public boolean isLoadEnd() {
        return mLoadEnd;
    }

    public void setDefaultPage(boolean defaultPage) {
        this.defaultPage = defaultPage;
    }
}
