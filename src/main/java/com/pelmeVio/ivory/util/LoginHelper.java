/*
 * Tracks the login token and sends the user to a login screen when there is none. The token is
 * held in HttpTool.accessToken for the running process and saved in AppConfig under the
 * Authorization key, and the in-memory copy is read first. The goLogin methods that take a View
 * store it in the single LoginHelper instance, and loginEnd clicks it once after login so the
 * interrupted action resumes. Both loginEnd and exitLogin also log out the chat client when it
 * reports an earlier login.
 */
package com.pelmeVio.ivory.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelmeVio.ivory.api.HttpTool;
import com.pelmeVio.ivory.app.AppContext;
import com.pelmeVio.ivory.event.LoginEndEvent;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;

import org.greenrobot.eventbus.EventBus;

public class LoginHelper {
    /**
     * Created on the first getInstance call; it only holds the view waiting for a click.
     */
    private static LoginHelper loginHelper;

    public static final String HTTPHEADERTOKENKEY = "Authorization";




    public static LoginHelper getInstance() {
        if (loginHelper == null) {
            loginHelper = new LoginHelper();
        }
        return loginHelper;
    }

    private View view;


    private void viewClick() {
        if (view != null) {
            // Cleared after the click, so one login triggers the view once and a later login
            // without a new view clicks nothing.
            view.performClick();
            view = null;
        }
    }

    public static void loginEnd(String token) {
        // Memory and storage are both updated before the event is posted, so LoginEndEvent
        // listeners already see isLogin() return true.
        HttpTool.accessToken = token;
        AppConfig.getAppConfig(AppContext.getAppContext()).set(HTTPHEADERTOKENKEY, token);
        EventBus.getDefault().post(new LoginEndEvent());
        getInstance().viewClick();
        if(ChatClient.getInstance() != null && ChatClient.getInstance().isLoggedInBefore()) {
            ChatClient.getInstance().logout(true, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
    }

    public static String getLoginToken() {
        // An empty in-memory token falls back to the stored value without copying it back into
        // memory.
        return TextUtils.isEmpty(HttpTool.accessToken) ? AppConfig.getAppConfig(AppContext.getAppContext()).get(HTTPHEADERTOKENKEY) : HttpTool.accessToken;

    }

    public static String getUid() {
        String uid = "";
        String token = getLoginToken();
        if (isLogin()) {
            // A token with no dot gives "". Otherwise the second dot-separated segment is
            // Base64-decoded, parsed as JSON, and its "sub" field is returned, or "" when parsing
            // gives null.
            if (token.contains(".")) {
                String result = Base64Utils.getString(token.split("\\.")[1]);
                // An empty first decode is retried padded with '=' to a multiple of 4, e.g. a
                // 10-character segment gets two and an 11-character one gets one.
                if (TextUtils.isEmpty(result)) {
                    String source = token.split("\\.")[1];
                    int padding = (4 - source.length() % 4) % 4;
                    for (int i=0; i<padding; i++) {
                        source += "=";
                    }
                    result = Base64Utils.getString(source);
                }
                JSONObject payload = JSON.parseObject(result);
                return payload == null ? "" : payload.getString("sub");
            }
        }
        return uid;
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getLoginToken());
    }

    public static boolean goLogin(Context activity) {
        // goLogin opens the web login route and goLoginForLocal opens the native LoginActivity.
        // Both return false when there is no token, so the caller can stop its action.
        if (!LoginHelper.isLogin()) {
            ContextTools.goLoginPage(activity);
            return false;
        }
        return true;
    }

    public static boolean goLoginForLocal(Context activity) {
        if (!LoginHelper.isLogin()) {
            ContextTools.goLoginLocal(activity);
            return false;
        }
        return true;
    }

    //登录成功后 自动点击view
    public static boolean goLoginForLocal(Context activity, View view) {
        if (!LoginHelper.isLogin()) {
            getInstance().setView(view);
            ContextTools.goLoginLocal(activity);
            return false;
        }
        return true;
    }


    //登录成功后 自动点击view
    public static boolean goLogin(Context activity, View view) {
        if (!LoginHelper.isLogin()) {
            // Only the most recent view is kept; a later call replaces it.
            getInstance().setView(view);
            ContextTools.goLoginPage(activity);
            return false;
        }
        return true;
    }

    public static void exitLogin() {

        // Clearing both copies makes isLogin false at once. The chat logout result is not acted
        // on, since all three callbacks are empty.
        HttpTool.accessToken = null;
        AppConfig.getAppConfig(AppContext.getAppContext()).remove(HTTPHEADERTOKENKEY);

        //退登退出环信登录
        if(ChatClient.getInstance() != null && ChatClient.getInstance().isLoggedInBefore()) {
            ChatClient.getInstance().logout(true, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
    }


    private void setView(View view) {
        this.view = view;
    }
}
