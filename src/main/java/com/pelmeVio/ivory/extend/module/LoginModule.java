/*
 * Gives JavaScript calls for login, login state and logout. If login is called while logged out,
 * the callback is parked, the module subscribes to EventBus and the login screen opens. The next
 * LoginEndEvent then delivers the token and ends the subscription. Destroying the activity drops
 * both the subscription and the parked callback.
 */
package com.pelmeVio.ivory.extend.module;

import com.pelmeVio.ivory.event.LoginEndEvent;
import com.pelmeVio.ivory.main.bean.UserBean;
import com.pelmeVio.ivory.util.ContextTools;
import com.pelmeVio.ivory.util.LoginHelper;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 登录: 已登录直接回传 token; 未登录打开登录页, 登录结束(LoginEndEvent)后再回传 token.
 */
public class LoginModule extends WXModule {
    /**
     * 等待登录结果的回调, 只保留最近一次调用的.
     */
    private JSCallback loginCallback;

    @JSMethod(uiThread = true)
    public void login(JSCallback callback) {
        if (LoginHelper.isLogin()) {
            callback.invoke(LoginHelper.getLoginToken());
            return;
        }
        loginCallback = callback;
        // EventBus throws when an object registers twice, so the check keeps repeated login calls
        // from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ContextTools.goLoginLocal(mWXSDKInstance.getContext());
    }

    @JSMethod(uiThread = true)
    public void isLogin(JSCallback callback) {
        callback.invoke(LoginHelper.isLogin());
    }

    @JSMethod(uiThread = true)
    public void logout() {
        LoginHelper.exitLogin();
    }

    @Subscribe
    public void onEventMainThread(LoginEndEvent loginEndEvent) {
        // 回传一次后注销, 之后的登录不再回传给这次调用
        EventBus.getDefault().unregister(this);
        // The token is read at event time; if the user left the login screen without logging in,
        // the callback gets whatever getLoginToken returns in that state.
        if (loginCallback != null) {
            loginCallback.invoke(LoginHelper.getLoginToken());
            loginCallback = null;
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Guarded because a module that never waited for login, or has already received its event,
        // is no longer registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        loginCallback = null;
    }

    /**
     * 登录接口返回的 data: token 与用户信息.
     */
    public static class LoginInfo {
        /**
         * Plain holder with setters for both fields, so a JSON mapper can fill it from the data
         * part of a login answer.
         */
        private String token;
        private UserBean userInfo;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public UserBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserBean userInfo) {
            this.userInfo = userInfo;
        }
    }
}
