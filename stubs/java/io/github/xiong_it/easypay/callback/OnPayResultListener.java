// Stand-in for EasyPay's result callback (io.github.xiong_it.easypay), written from the app's
// callers, not from the library's source.
package io.github.xiong_it.easypay.callback;

import io.github.xiong_it.easypay.enums.PayWay;

public interface OnPayResultListener {
    void onPaySuccess(PayWay payWay);

    void onPayCancel(PayWay payWay);

    void onPayFailure(PayWay payWay, int errorCode);
}
