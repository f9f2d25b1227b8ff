package com.pelmeVio.ivory.api;

/**
 * 网络请求回调
 */
public interface HttpResponseInterface {
    /**
     * 访问网络成功会调至此处，注意判断返回错误码
     *
     * @param requestCode 标志
     * @param status      返回的状态码
     * @param result      返回的结果
     */
    void onResponse(int requestCode, int status, Object result);

    /**
     * 网络访问失败
     */
    void onFailure();

    /**
     * 网络访问失败
     *
     * @param requestCode 标志
     */
    void onFailure(final int requestCode);

    /**
     * 无网络
     */
    void onNetWorkError();
}
