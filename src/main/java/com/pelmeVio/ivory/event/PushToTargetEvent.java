/*
 * Wraps the extras bundle of an opened push notification, so subscribers can read the target tab
 * and route from it.
 */
package com.pelmeVio.ivory.event;

import android.os.Bundle;

/**
 * 点开推送通知事件, bundle 是推送的 extras(JPushInterface.EXTRA_EXTRA 里是 {"tab","route"})
 */

public class PushToTargetEvent {
    private Bundle bundle;

    public PushToTargetEvent(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
