// Stand-in for EasyPay (io.github.xiong_it.easypay, the app's customized toPay(listener, info)),
// written from the app's callers, not from the library's source. Billing is never performed:
// the answer is always unpaid, posted on the main thread. Without the pay app installed it is
// onPayFailure(way, ERROR_PAY_APP_MISSING); with it, onPayCancel(way).
package io.github.xiong_it.easypay;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import io.github.xiong_it.easypay.callback.OnPayResultListener;
import io.github.xiong_it.easypay.enums.PayWay;

public class EasyPay {
    /** Failure code of this stand-in when the WeChat or Alipay app is not installed. */
    public static final int ERROR_PAY_APP_MISSING = -3;

    private final PayParams params;

    private EasyPay(PayParams params) {
        this.params = params;
    }

    public static EasyPay newInstance(PayParams params) {
        return new EasyPay(params);
    }

    public void toPay(final OnPayResultListener listener, String payInfo) {
        final PayWay way = params.getPayWay();
        String appPackage = way == PayWay.WechatPay ? "com.tencent.mm" : "com.eg.android.AlipayGphone";
        boolean installed;
        try {
            params.getContext().getPackageManager().getPackageInfo(appPackage, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        final boolean appInstalled = installed;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appInstalled) {
                    listener.onPayCancel(way);
                } else {
                    listener.onPayFailure(way, ERROR_PAY_APP_MISSING);
                }
            }
        });
    }
}
