/*
 * Shows a native list dialog built from a JavaScript-supplied list of items and reports the tapped
 * item back through a callback. create reads each item's message and type from the items array,
 * stores the callback in a field, and passes the messages plus a parallel list of message/type
 * pairs to showSelectItemDialog, which builds the dialog. The click listener looks up the tapped
 * row's pair by index and invokes the stored callback with a result map.
 */
package com.pelmeVio.ivory.extend.module;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionSheetModule extends WXModule {
    /**
     * Kept in a field rather than passed down, so a later create call replaces the callback that
     * an earlier, still-open dialog will invoke.
     */
    private JSCallback callback;

    @JSMethod(uiThread = false)
    public void create(Map map, JSCallback callback) {
        this.callback = callback;
        JSONArray jsonItems = (JSONArray) map.get("items");
        String title = String.valueOf(map.get("title"));
        // A missing or empty items array shows no dialog and never invokes the callback.
        if (jsonItems != null && jsonItems.size() > 0) {
            String[] items = new String[jsonItems.size()];
            //返回的信息类集合
            final List<RetundObj> retundList = new ArrayList<>();
            // items and retundList are filled at the same index, so the dialog's which position
            // maps directly to the matching pair; for example tapping the second row (which = 1)
            // reports the second entry's message and type.
            for (int i = 0; i < jsonItems.size(); i++) {
                items[i] = jsonItems.getJSONObject(i).getString("message");
                retundList.add(new RetundObj(items[i], jsonItems.getJSONObject(i).getInteger("type")));
            }
            showSelectItemDialog(items, 0, retundList, title);
        }
    }

    private void showSelectItemDialog(String[] items, int index, final List<RetundObj> retundList, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mWXSDKInstance.getContext());
        if (items.length > 0) {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        // The callback receives a map of result "success" and data holding the
                        // tapped row's message and type.
                        Map map = new HashMap();
                        //返回的对象
                        map.put("result", "success");
                        Map mapData = new HashMap();
                        mapData.put("message", retundList.get(which).getMessage());
                        mapData.put("type", retundList.get(which).getType());
                        map.put("data", mapData);
                        callback.invoke(map);
                    }
                }
            });
            builder.show();
        }
    }

    private class RetundObj {
        private String message;
        private int type;

        RetundObj(String message, int type) {
            this.message = message;
            this.type = type;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    private class Retund {
        private String result;
        private RetundObj data;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public RetundObj getData() {
            return data;
        }

        public void setData(RetundObj data) {
            this.data = data;
        }
    }
}
