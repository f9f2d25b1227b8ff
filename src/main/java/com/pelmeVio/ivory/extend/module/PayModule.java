/*
 * Weex bridge module that starts a payment through EasyPay and reports the outcome to JavaScript.
 * Both entry points store the JS callback in a shared field, then call doPay. doPay wires the
 * listener's success, cancel and failure events to numeric codes on that callback.
 */
package com.pelmeVio.ivory.extend.module;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.EnvUtils;
import com.pelmeVio.ivory.app.AppContext;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import io.github.xiong_it.easypay.EasyPay;
import io.github.xiong_it.easypay.PayParams;
import io.github.xiong_it.easypay.callback.OnPayResultListener;
import io.github.xiong_it.easypay.enums.PayWay;

public class PayModule extends WXModule {

    /**
     * Each payment call replaces this callback, so results go to whichever callback was stored
     * most recently.
     */
    private JSCallback callback;

    @JSMethod(uiThread = true)
    public void payWithParameters(Object args, final JSCallback jsCallback) {
        // The JS argument object is serialized to a JSON string and passed to EasyPay as the
        // prepay data.
        String mPrePayInfo =JSON.toJSONString(args);
        callback = jsCallback;
        doPay(PayWay.WechatPay, mPrePayInfo);
    }

    @JSMethod(uiThread = true)
    public void toPayForAlipay(String params, final JSCallback jsCallback) {
        // Switches the Alipay SDK to its online environment before every Alipay payment.
        EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);
        callback = jsCallback;
        doPay(PayWay.ALiPay,params);
    }

    private void doPay(PayWay payWay, String params){
        PayParams payParams = new PayParams.Builder(AppContext.getAppContext())
                .wechatAppID("YOUR_WECHAT_APP_ID")  //微信支付, 注意要传自己的appID
                .payWay(payWay)
                .build();
        // The cast requires the Weex instance to be hosted in an Activity, because EasyPay is
        // given that Activity.
        Activity activity = (Activity) mWXSDKInstance.getContext();
        payParams.setActivity(activity);
        EasyPay easyPay = EasyPay.newInstance(payParams);
        easyPay.toPay(new OnPayResultListener() {
            @Override
            public void onPaySuccess(PayWay payWay) {
                if(callback!=null)
                callback.invoke(0);
            }

            @Override
            public void onPayCancel(PayWay payWay) {
                if(callback!=null)
                callback.invoke(-2);
            }

            @Override
            public void onPayFailure(PayWay payWay, int errorCode) {
                // Success reports 0 and cancel reports -2. Failure passes the library's error code
                // through unchanged; for -5 it also shows a long toast.
                if(callback!=null)
                callback.invoke(errorCode);
                if(errorCode==-5){
                    Toast.makeText(AppContext.getAppContext(), "微信版本低,请更新微信版本后再支付", Toast.LENGTH_LONG).show();
                }
            }
        }, params);
    }


}
