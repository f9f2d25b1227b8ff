/*
 * Turns raw request callbacks into a few hooks for subclasses: a reply with status 0 reaches
 * onResultData with its unwrapped data, and a non-zero status reaches onErrorCode with the server
 * message. The default error, failure and network-error handlers each call noResults and then show
 * a toast. Subclasses override onResultData and, where needed, noResults; both do nothing by
 * default.
 */
package com.pelmeVio.ivory.api;

import com.pelmeVio.ivory.app.AppContext;
import com.pelmeVio.ivory.frame.BaseResult;
import com.pelmeVio.ivory.util.ToastUtils;

/**
 * 网络请求适配器
 */
public abstract class HttpResponseAdapter implements HttpResponseInterface {

    /**
     * status is the code the caller passes in, so only 0 unwraps to getData().
     */
    @Override
    public void onResponse(int requestCode, int status, Object result) {
        if (result != null) {
            // result must be a BaseResult; any other type throws ClassCastException here.
            BaseResult bas = (BaseResult) result;
            if (status == 0) {
                onResultData(requestCode, status, bas.getData());
            } else {
                onErrorCode(requestCode, status, bas.getMessage());
            }
        } else {
            // A null result still reaches onResultData, with null data and whatever status came
            // in.
            onResultData(requestCode, status, null);
        }
    }

    /**
     * 请求成功返回数据
     *
     * @param requestCode 请求标识符
     * @param status      请求结果码
     * @param result      返回结果
     */
    protected void onResultData(int requestCode, int status, Object result) {
    }

    /**
     * 接口返回值异常
     *
     * @param requestCode 接口标识符
     * @param errorCode   异常码
     * @param errorString 异常信息
     */
    protected void onErrorCode(int requestCode, int errorCode, String errorString) {
        // noResults runs before the toast so a subclass can clear loading state; overriding
        // onErrorCode skips both.
        noResults();
        ToastUtils.show(AppContext.getAppContext(),"请求失败:" + errorString);
    }

    /**
     * 请求失败回调
     */
    @Override
    public void onFailure() {
        noResults();
        ToastUtils.show(AppContext.getAppContext(),"请求失败，请重试");
    }

    /**
     * 请求失败回调
     *
     * @param requestCode 接口标识
     */
    @Override
    public void onFailure(int requestCode) {
        // requestCode is ignored; this overload behaves exactly like onFailure().
        onFailure();
    }

    /**
     * 网络异常
     */
    @Override
    public void onNetWorkError() {
        noResults();
        ToastUtils.show(AppContext.getAppContext(),"网络异常，请检查网络");
    }

    /**
     * 失败回调
     */
    protected void noResults() {
    }
}
