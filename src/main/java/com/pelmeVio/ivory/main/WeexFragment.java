/*
 * Renders one Weex page inside a tab fragment. onCreateView inflates and binds the view. load
 * builds a WXSDKInstance and starts rendering, and onViewCreated puts the rendered view into the
 * bound container. clean destroys the instance and empties the container; onDestroyView calls it
 * and marks the page unloaded, so it can load again when the view comes back. Lifecycle callbacks
 * are forwarded to the instance while one exists.
 */
package com.pelmeVio.ivory.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.commons.Urls;
import com.pelmeVio.ivory.util.AppLog;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

/**
 * 显示一个 Weex 页面的 tab 页. bundleUrl 可以是路由("#index", 拼在 js 地址后面), 也可以是完整地址.
 */
public class WeexFragment extends MainFragment implements IWXRenderListener {
    private static final String TAG = "WeexFragment";

    @BindView(R.id.container)
    FrameLayout container;
    private Unbinder unbind;

    private WXSDKInstance mInstance;

    /**
     * Fragment arguments survive recreation by the system, unlike constructor parameters, so the
     * url and the default-page flag travel in a Bundle.
     */
    public static WeexFragment newInstance(String bundleUrl, boolean defaultPage) {
        WeexFragment fragment = new WeexFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bundleUrl", bundleUrl);
        bundle.putBoolean("defaultPage", defaultPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weex, container, false);
        unbind = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void load() {
        // 视图还没建好时不加载, 保持未加载状态, 显示时再加载
        if (container == null || mBundleUrl == null) return;
        // Example: "#index" becomes the index url followed by "#index", while a url without a
        // leading "#" is rendered as given.
        String url = mBundleUrl.startsWith("#") ? Urls.INSTANCE.getIndexUrl() + mBundleUrl : mBundleUrl;
        mInstance = new WXSDKInstance(getActivity());
        mInstance.registerRenderListener(this);
        mInstance.onActivityCreate();
        mInstance.renderByUrl(url, url, null, null, WXRenderStrategy.APPEND_ASYNC);
        // Marked loaded as soon as rendering starts, not on success, so a failed render still
        // counts as loaded.
        setLoadEnd(true);
    }

    @Override
    protected void clean() {
        if (mInstance != null) {
            mInstance.onActivityDestroy();
            mInstance.destroy();
            mInstance = null;
        }
        if (container != null) {
            container.removeAllViews();
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (container != null) {
            container.addView(view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Only logs the error; unlike the activity host, it shows no toast.
        AppLog.e(TAG, "render error: " + errCode + " " + msg);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mInstance != null) mInstance.onActivityStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mInstance != null) mInstance.onActivityResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mInstance != null) mInstance.onActivityPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mInstance != null) mInstance.onActivityStop();
    }

    /**
     * 视图销毁时实例也销毁并标记未加载; 视图重建后由 onActivityCreated 或显示时重新加载.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clean runs before unbinding, so container is still bound when its views are removed;
        // setLoadEnd(false) then allows a fresh load.
        clean();
        setLoadEnd(false);
        unbind.unbind();
    }
}
