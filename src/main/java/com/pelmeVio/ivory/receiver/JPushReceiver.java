/*
 * Listens for push broadcasts and, when the user taps a notification, posts its extras on the
 * default EventBus as a PushToTargetEvent; every other push action is ignored.
 */
package com.pelmeVio.ivory.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.pelmeVio.ivory.event.PushToTargetEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 极光推送: 用户点开通知时把推送内容转给首页(PushToTargetEvent), 由首页切换 tab 并打开路由.
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // The whole extras bundle is passed on unread, and it is null when the intent carries
            // no extras.
            EventBus.getDefault().post(new PushToTargetEvent(intent.getExtras()));
        }
    }
}
