// Stand-in for EasyPay's payment channels (io.github.xiong_it.easypay), written from the app's
// callers, not from the library's source.
package io.github.xiong_it.easypay.enums;

public enum PayWay {
    WechatPay, ALiPay
}
