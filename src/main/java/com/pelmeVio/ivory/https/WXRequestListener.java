package com.pelmeVio.ivory.https;

// 请求结果接口
public interface WXRequestListener {
    // 请求成功
    void onSuccess(WXHttpTask task);

    // 请求失败
    void onError(WXHttpTask task);
}
