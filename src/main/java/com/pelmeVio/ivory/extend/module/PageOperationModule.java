/*
 * Forwards a page-operation request from JavaScript to native subscribers as one
 * PageOperationEvent on the default EventBus.
 */
package com.pelmeVio.ivory.extend.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelmeVio.ivory.event.PageOperationEvent;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * js 通知首页: pageNotify 要刷新的页, pageSelect 要切换到的页, instantUpdate 当前页是否立即刷新.
 */
public class PageOperationModule extends WXModule {

    @JSMethod(uiThread = true)
    public void pageOperation(Map map) {
        // Keys missing from the map become null strings, and a missing instantUpdate becomes false
        // through getBooleanValue.
        JSONObject params = (JSONObject) JSON.toJSON(map);
        EventBus.getDefault().post(new PageOperationEvent(params.getString("pageNotify"),
                params.getString("pageSelect"), params.getString("fromControl"),
                params.getString("toPage"), params.getBooleanValue("instantUpdate")));
    }
}
