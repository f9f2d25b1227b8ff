/*
 * Hosts a Weex page inside an activity. A subclass calls setContainer with a view group and then
 * renderPageByURL, and the render listener callbacks put the rendered root view into that
 * container. Rendering and the lifecycle overrides share the single mInstance field, and start,
 * resume, pause, stop and destroy reach whichever instance is current. setContainer must run
 * before the first render, or the created view has nowhere to go.
 */
package com.pelmeVio.ivory.commons;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelmeVio.ivory.frame.BaseActivity;
import com.pelmeVio.ivory.util.AppLog;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

/**
 * Weex 页面容器基类: renderPageByURL 把页面渲染进 setContainer 给的容器, 并把 Activity 生命周期转给 Weex 实例.
 * 继承 BaseActivity(进 AppManager 栈, mActivity 在 onCreate 里设置), 页面里的 TabVpgView 的 WeexFragment 要求宿主是 BaseActivity.
 */
public abstract class AbstractWeexActivity extends BaseActivity implements IWXRenderListener {
    private static final String TAG = "AbstractWeexActivity";

    protected ViewGroup mContainer;
    protected WXSDKInstance mInstance;

    public void setContainer(ViewGroup container) {
        mContainer = container;
    }

    /**
     * 每次渲染都新建实例; 旧实例先销毁, 容器先清空, 重复渲染不会叠加页面.
     */
    public void renderPageByURL(String url) {
        destroyWeexInstance();
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        // The new instance is told about activity creation right away, because later lifecycle
        // calls reach it only through the overrides below.
        mInstance = new WXSDKInstance(this);
        mInstance.registerRenderListener(this);
        mInstance.onActivityCreate();
        // APPEND_ASYNC renders asynchronously, so the root view arrives later through
        // onViewCreated and not from this call.
        mInstance.renderByUrl(url, url, null, null, WXRenderStrategy.APPEND_ASYNC);
    }

    private void destroyWeexInstance() {
        if (mInstance != null) {
            mInstance.onActivityDestroy();
            mInstance.destroy();
            mInstance = null;
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (mContainer != null) {
            // With no container set, the rendered view is dropped and the page stays invisible.
            mContainer.addView(view);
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
        AppLog.e(TAG, "render error: " + errCode + " " + msg);
        // Logs the code and message, then shows a short generic toast; the render is not retried.
        Toast.makeText(mActivity, "页面加载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mInstance != null) mInstance.onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mInstance != null) mInstance.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mInstance != null) mInstance.onActivityPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mInstance != null) mInstance.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWeexInstance();
    }
}
