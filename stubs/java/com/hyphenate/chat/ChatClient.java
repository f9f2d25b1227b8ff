// Stand-in for the Hyphenate (Easemob) helpdesk chat client (com.hyphenate.chat), written from
// the app's callers, not from the library's source. init succeeds, no one is ever logged in,
// and logout reports success.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, Options options) {
        return true;
    }

    public boolean isLoggedInBefore() {
        return false;
    }

    public void logout(boolean unbindToken, Callback callback) {
        callback.onSuccess();
    }

    public static class Options {
        private String appkey;
        private String tenantId;

        public Options setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Options setTenantId(String tenantId) {
            this.tenantId = tenantId;
            return this;
        }
    }
}
