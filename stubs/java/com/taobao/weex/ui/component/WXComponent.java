/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: a plain stand-in written from the app's callers. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class WXComponent<T extends View> {
    private static final String TAG = "WXComponent";

    private final WXSDKInstance mInstance;
    private final WXDomObject mDomObj;
    private final WXVContainer mParent;
    private final Set<String> mEvents = new HashSet<>();
    private T mHost;

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        mInstance = instance;
        mDomObj = dom;
        mParent = parent;
    }

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        this(instance, dom, parent);
    }

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, int type) {
        this(instance, dom, parent);
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public WXDomObject getDomObject() {
        return mDomObj;
    }

    public String getRef() {
        return mDomObj == null ? null : mDomObj.getRef();
    }

    public Context getContext() {
        return mInstance.getContext();
    }

    public T getHostView() {
        return mHost;
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public final void createView() {
        if (mHost == null) {
            mHost = initComponentHostView(getContext());
        }
    }

    /**
     * This stub returns null, so a subclass that doesn't override it gets no host view and
     * createView tries again on its next call. In the Weex SDK this method is abstract.
     */
    protected T initComponentHostView(@NonNull Context context) {
        return null;
    }

    public void addEvent(String type) {
        mEvents.add(type);
    }

    public void fireEvent(String type, Map<String, Object> params) {
        if (mEvents.contains(type)) {
            mInstance.fireEvent(getRef(), type, params);
        }
    }

    /**
     * Applies a script's props: each key goes to the public method annotated with
     * {@code @WXComponentProp(name = key)}, its value converted to the parameter type. As in the
     * engine, a failing setter is logged and the other props are still applied.
     */
    public void updateProperties(Map<String, Object> props) {
        for (Map.Entry<String, Object> entry : props.entrySet()) {
            Method setter = findSetter(entry.getKey());
            if (setter == null) {
                continue;
            }
            try {
                setter.invoke(this, convert(entry.getValue(), setter.getGenericParameterTypes()[0]));
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                Log.e(TAG, "updateProperties " + getClass().getName() + "." + setter.getName()
                        + " <- " + entry.getKey() + "=" + entry.getValue(), cause);
            }
        }
    }

    private Method findSetter(String name) {
        for (Method method : getClass().getMethods()) {
            WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
            if (prop != null && prop.name().equals(name) && method.getParameterTypes().length == 1) {
                return method;
            }
        }
        return null;
    }

    private static Object convert(Object value, Type type) {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (raw == String.class) {
            return value == null ? null : value.toString();
        }
        if (raw == int.class || raw == Integer.class) {
            Number n = toNumber(value);
            return n == null ? (raw.isPrimitive() ? 0 : null) : n.intValue();
        }
        if (raw == long.class || raw == Long.class) {
            Number n = toNumber(value);
            return n == null ? (raw.isPrimitive() ? 0L : null) : n.longValue();
        }
        if (raw == float.class || raw == Float.class) {
            Number n = toNumber(value);
            return n == null ? (raw.isPrimitive() ? 0f : null) : n.floatValue();
        }
        if (raw == double.class || raw == Double.class) {
            Number n = toNumber(value);
            return n == null ? (raw.isPrimitive() ? 0d : null) : n.doubleValue();
        }
        if (raw == boolean.class || raw == Boolean.class) {
            if (value instanceof Boolean) return value;
            if (value instanceof Number) return ((Number) value).doubleValue() != 0;
            if (value != null) return Boolean.parseBoolean(value.toString().trim());
            return raw.isPrimitive() ? false : null;
        }
        if (List.class.isAssignableFrom(raw)) {
            List<?> list;
            if (value == null || value instanceof List) {
                list = (List<?>) value;
            } else if (value instanceof Object[]) {
                list = Arrays.asList((Object[]) value);
            } else {
                list = JSON.parseArray(value.toString());
            }
            if (list != null && type instanceof ParameterizedType
                    && ((ParameterizedType) type).getActualTypeArguments()[0] == String.class) {
                for (Object item : list) {
                    if (item != null && !(item instanceof String)) {
                        List<String> strings = new ArrayList<>();
                        for (Object o : list) {
                            strings.add(o == null ? null : o.toString());
                        }
                        return strings;
                    }
                }
            }
            return list;
        }
        if (Map.class.isAssignableFrom(raw)) {
            if (value == null || value instanceof Map) return value;
            return JSON.parseObject(value.toString());
        }
        return value;
    }

    private static Number toNumber(Object value) {
        if (value == null) return null;
        if (value instanceof Number) return (Number) value;
        return new BigDecimal(value.toString().trim());
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    /**
     * This is empty in this stub, so events added through addEvent keep reaching the instance
     * after destroy. The Weex SDK's destroy removes the component's events.
     */
    public void destroy() {
    }
}
