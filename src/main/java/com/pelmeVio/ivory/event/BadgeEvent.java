/*
 * Carries one flag that tells subscribers whether to show or hide the badge.
 */
package com.pelmeVio.ivory.event;

/**
 * "我的" tab 角标显示/隐藏事件
 */

public class BadgeEvent {
    private boolean show;

    public BadgeEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
