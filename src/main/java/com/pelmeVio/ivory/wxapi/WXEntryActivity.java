/*
 * Handles the invisible callback activity that the WeChat SDK opens. Each incoming intent goes to
 * handleIntent, which calls back into onReq or onResp. Auth results are posted as a LoginEvent
 * with the error code and the auth code, and the activity then closes in every case.
 */
package com.pelmeVio.ivory.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelmeVio.ivory.event.LoginEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调：授权结果以 LoginEvent 发给登录页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The last argument makes the SDK check WeChat's app signature.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // An intent the SDK can't read still has to close this invisible screen.
        if (!api.handleIntent(getIntent(), this)) {
            // Finishing here keeps an invisible, empty activity from staying on screen.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent, not the one that first
        // started the activity.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that come from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only login (SendAuth) responses are posted; other responses just close the screen.
        if (resp instanceof SendAuth.Resp) {
            // errCode is passed unchanged. In the WeChat SDK, 0 means success, and any other value
            // is a cancel, denial or error.
            LoginEvent loginEvent = new LoginEvent(LoginEvent.EVENT_WXLOGIN, resp.errCode);
            loginEvent.setCode(((SendAuth.Resp) resp).code);
            EventBus.getDefault().post(loginEvent);
        }
        // This runs for every response, so the screen always closes after a callback.
        finish();
    }
}
