/*
 * Wraps one flag that is set at construction and can be changed later; it says whether the target
 * view should scroll to the top.
 */
package com.pelmeVio.ivory.event;

/**
 * 切换页面滚动到顶部
 */

public class ScrollChangeEvent {
    private boolean scrollToTop;

    public ScrollChangeEvent(boolean scrollToTop){
        this.scrollToTop = scrollToTop;
    }

    public boolean isScrollToTop() {
        return scrollToTop;
    }

    public void setScrollToTop(boolean scrollToTop) {
        this.scrollToTop = scrollToTop;
    }
}
