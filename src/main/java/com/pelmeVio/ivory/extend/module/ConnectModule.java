/*
 * Tells JavaScript whether a support chat can be used, and requires local login first.
 */
package com.pelmeVio.ivory.extend.module;

import com.pelmeVio.ivory.util.LoginHelper;
import com.hyphenate.chat.ChatClient;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * 联系客服: 未登录先打开登录页并回传 false; 已登录回传客服会话(环信)是否可用.
 */
public class ConnectModule extends WXModule {

    @JSMethod(uiThread = true)
    public void connect(JSCallback callback) {
        // A failed login check answers false at once; the chat client's earlier login state is
        // read only after the check passes.
        if (!LoginHelper.goLoginForLocal(mWXSDKInstance.getContext())) {
            callback.invoke(false);
            return;
        }
        callback.invoke(ChatClient.getInstance().isLoggedInBefore());
    }
}
