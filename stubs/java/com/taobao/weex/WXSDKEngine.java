/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: a plain stand-in written from the app's callers. */
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the registered module and component classes by name; a page script's calls to them are
 * made by the host through getModuleClass / getComponentClass.
 */
public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> sModules = new HashMap<>();
    private static final Map<String, Class<? extends WXComponent>> sComponents = new HashMap<>();

    public static void initialize(Application application, InitConfig config) {
        WXSDKManager.getInstance().setInitConfig(config);
    }

    public static void registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        sModules.put(name, moduleClass);
    }

    public static void registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        registerComponent(type, clazz, true);
    }

    public static void registerComponent(String type, Class<? extends WXComponent> clazz, boolean appendTree) throws WXException {
        sComponents.put(type, clazz);
    }

    public static Class<? extends WXModule> getModuleClass(String name) {
        return sModules.get(name);
    }

    public static Class<? extends WXComponent> getComponentClass(String name) {
        return sComponents.get(name);
    }
}
