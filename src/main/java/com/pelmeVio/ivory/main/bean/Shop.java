/*
 * Plain mutable data holder for an item record: eleven private fields, each exposed through a
 * matching getter and setter with no validation, conversion or derived values. Numeric fields
 * start at 0 and text fields at null until set, and nothing here ties one field to another.
 */
package com.pelmeVio.ivory.main.bean;

public class Shop {

    private int id;
    private String name;
    private String title;
    private String unitPriceDesc;
    /**
     * Price descriptions are kept as free text, while activityPrice below is an int; the class
     * never converts between them, so any formatting is left to callers.
     */
    private String originalPriceDesc;
    /**
     * An int id and a separate text URI are both kept for the shown image; setting one leaves the
     * other untouched.
     */
    private int showImageId;
    private String showImageUri;
    private String homeImageUrl;
    private String extraImageUri;
    private int stockTotal;
    private int activityPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnitPriceDesc() {
        return unitPriceDesc;
    }

    public void setUnitPriceDesc(String unitPriceDesc) {
        this.unitPriceDesc = unitPriceDesc;
    }

    public String getOriginalPriceDesc() {
        return originalPriceDesc;
    }

    public void setOriginalPriceDesc(String originalPriceDesc) {
        this.originalPriceDesc = originalPriceDesc;
    }

    public int getShowImageId() {
        return showImageId;
    }

    public void setShowImageId(int showImageId) {
        this.showImageId = showImageId;
    }

    public String getShowImageUri() {
        return showImageUri;
    }

    public void setShowImageUri(String showImageUri) {
        this.showImageUri = showImageUri;
    }

    public String getHomeImageUrl() {
        return homeImageUrl;
    }

    public void setHomeImageUrl(String homeImageUrl) {
        this.homeImageUrl = homeImageUrl;
    }

    public String getExtraImageUri() {
        return extraImageUri;
    }

    public void setExtraImageUri(String extraImageUri) {
        this.extraImageUri = extraImageUri;
    }

    public int getStockTotal() {
        return stockTotal;
    }

    public void setStockTotal(int stockTotal) {
        this.stockTotal = stockTotal;
    }

    public int getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(int activityPrice) {
        this.activityPrice = activityPrice;
    }
}
