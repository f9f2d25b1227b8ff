// Stand-in for EasyPay's payment parameters (io.github.xiong_it.easypay), written from the
// app's callers, not from the library's source.
package io.github.xiong_it.easypay;

import android.app.Activity;
import android.content.Context;

import io.github.xiong_it.easypay.enums.PayWay;

public class PayParams {
    private Context context;
    /**
     * This stub stores the WeChat app ID but never reads it, whereas the library uses it to
     * register with WeChat before paying.
     */
    private String wechatAppID;
    private PayWay payWay;
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    Context getContext() {
        return activity != null ? activity : context;
    }

    PayWay getPayWay() {
        return payWay;
    }

    public static class Builder {
        private final Context context;
        private String wechatAppID;
        private PayWay payWay;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder wechatAppID(String appId) {
            this.wechatAppID = appId;
            return this;
        }

        public Builder payWay(PayWay payWay) {
            this.payWay = payWay;
            return this;
        }

        public PayParams build() {
            PayParams params = new PayParams();
            params.context = context;
            params.wechatAppID = wechatAppID;
            params.payWay = payWay;
            return params;
        }
    }
}
