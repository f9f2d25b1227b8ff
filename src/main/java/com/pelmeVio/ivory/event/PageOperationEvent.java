/*
 * Carries a page instruction between components: a notify key, an optional selection, a source
 * control, a target page and an instantUpdate flag. The five constructors fill different subsets
 * of these. Fields a constructor does not take stay null, or false for instantUpdate. Every field
 * has a setter, so an event can still be changed after it is built.
 */
package com.pelmeVio.ivory.event;

/**
 * 有页面操作事件
 */

public class PageOperationEvent {
    private String pageNotify;
    private String pageSelect;
    private String fromControl;
    private String toPage;
    private boolean instantUpdate;



    public PageOperationEvent(String pageNotify){
        this.pageNotify = pageNotify;
    }

    public PageOperationEvent(String pageNotify, String pageSelect){
        this.pageNotify = pageNotify;
        this.pageSelect = pageSelect;
    }

    public PageOperationEvent(String pageNotify, boolean instantUpdate){
        this.pageNotify = pageNotify;
        this.instantUpdate = instantUpdate;
    }

    /**
     * Leaves instantUpdate false; use the five-argument form to set it together with the routing
     * fields.
     */
    public PageOperationEvent(String pageNotify, String pageSelect, String fromControl, String toPage){
        this.pageNotify = pageNotify;
        this.pageSelect = pageSelect;
        this.fromControl = fromControl;
        this.toPage = toPage;
    }

    public PageOperationEvent(String pageNotify, String pageSelect, String fromControl, String toPage, boolean instantUpdate){
        this.pageNotify = pageNotify;
        this.pageSelect = pageSelect;
        this.fromControl = fromControl;
        this.toPage = toPage;
        this.instantUpdate = instantUpdate;
    }

    /**
     * Builds a navigation-only event. Notify and select are empty strings rather than null, so
     * their getters return non-null values for events made here, and instantUpdate stays false.
     */
    public static PageOperationEvent getSpecifiedPageEvent(String fromControl, String toPage) {
        return new PageOperationEvent("", "", fromControl, toPage);
    }

    public String getPageNotify() {
        return pageNotify;
    }

    public void setPageNotify(String pageNotify) {
        this.pageNotify = pageNotify;
    }

    public String getPageSelect() {
        return pageSelect;
    }

    public void setPageSelect(String pageSelect) {
        this.pageSelect = pageSelect;
    }

    public String getFromControl() {
        return fromControl;
    }

    public void setFromControl(String fromControl) {
        this.fromControl = fromControl;
    }

    public String getToPage() {
        return toPage;
    }

    public void setToPage(String toPage) {
        this.toPage = toPage;
    }

    public boolean isInstantUpdate() {
        return instantUpdate;
    }

    public void setInstantUpdate(boolean instantUpdate) {
        this.instantUpdate = instantUpdate;
    }
}
