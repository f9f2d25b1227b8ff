/*
 * Bridges JavaScript badge calls to the native side: the show and hide methods post a BadgeEvent
 * carrying true or false on the default EventBus, and a separate persisted needShow setting is
 * written and read through AppConfig.
 */
package com.pelmeVio.ivory.extend.module;

import com.pelmeVio.ivory.app.AppContext;
import com.pelmeVio.ivory.event.BadgeEvent;
import com.pelmeVio.ivory.util.AppConfig;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.greenrobot.eventbus.EventBus;

public class BadgeModule extends WXModule {
    @JSMethod(uiThread = true)
    public void showBadgeToUser() {
        showBadgeToPage("#personal-center/advanced-users");
    }

    @JSMethod(uiThread = true)
    public void hideBadgeToUser() {
        hideBadgeToPage("#personal-center/advanced-users");
    }

    @JSMethod(uiThread = true)
    public void showBadgeToPage(String page) {
        EventBus.getDefault().post(new BadgeEvent(true));
    }

    @JSMethod(uiThread = true)
    public void hideBadgeToPage(String page) {
        EventBus.getDefault().post(new BadgeEvent(false));
    }

    @JSMethod(uiThread = true)
    public static void setNeedShow() {
        AppConfig.getAppConfig(AppContext.getAppContext()).set("needShow", "show");
    }

    @JSMethod(uiThread = true)
    public static void setNeedHidden() {
        AppConfig.getAppConfig(AppContext.getAppContext()).set("needShow", "hide");
    }

    @JSMethod(uiThread = true)
    public static void getFlag(JSCallback jsCallback) {
        // A null callback is ignored; otherwise it receives the same boolean the no-argument
        // getFlag returns.
        if (jsCallback != null) jsCallback.invoke(getFlag());
    }

    /**
     * Only the stored value "show" counts as true, so an unset setting or "hide" gives false.
     */
    public static boolean getFlag() {
        String needShow = AppConfig.getAppConfig(AppContext.getAppContext()).get("needShow");
        return "show".equals(needShow);
    }
}
