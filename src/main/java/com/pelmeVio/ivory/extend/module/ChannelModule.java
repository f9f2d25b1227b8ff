/*
 * Turns the goods object picked on a search page into MomentData, stores it in ChannelHelper and
 * finishes the hosting activity.
 */
package com.pelmeVio.ivory.extend.module;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.pelmeVio.ivory.main.discovery.MomentData;
import com.pelmeVio.ivory.main.helper.ChannelHelper;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * 发布动态时在搜索页选中的商品({id, name, showImageUri}), 交给 ChannelHelper 后关闭搜索页.
 */
public class ChannelModule extends WXModule {

    @JSMethod(uiThread = true)
    public void setMomentData(Object goods) {
        // Weex may pass either a JSON string or an already parsed map, so both are turned into
        // text before a single parse.
        String json = goods instanceof String ? (String) goods : JSON.toJSONString(goods);
        MomentData momentData = JSON.parseObject(json, MomentData.class);
        ChannelHelper.INSTANCE.setMomentData(momentData);
        if (mWXSDKInstance.getContext() instanceof Activity) {
            ((Activity) mWXSDKInstance.getContext()).finish();
        }
    }
}
