/*
 * Holds one commodity record as a serializable bean: brand, specification, details, name, int
 * price and integral values, int flag fields, and timestamps kept as strings. Each accessor only
 * reads or writes its own field, with no validation or cross-field logic. The only conversions are
 * in icon_id, which reads back as 0 when unset, and csn, which is set from an int.
 * ConversionRecordInfo nests instances of this class.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class CommodityManagementInfo implements Serializable {
    /**
     * Fixed at 1L, so Java serialization treats older and newer shapes of this class as
     * compatible: added fields get defaults and removed ones are dropped on read.
     */
    private static final long serialVersionUID = 1L;
    private String commodityBrand;
    private String commoditySpecification;
    private String commodityDetails;
    private int id;
    private String commodityName;
    /**
     * Boxed, so it is null until set; getIcon_id hides that null from callers.
     */
    private Integer icon_id;
    private String introduction;
    private int originalPrice;
    private int commodityIntegral;
    private int isLottery;
    private String addTime;
    private int isOfShelf;
    private String description;
    private String creationTime;
    private int pageCount;
    private int lotteryCount;
    private long csn;

    public String getCommodityBrand() {
        return commodityBrand;
    }

    public void setCommodityBrand(String commodityBrand) {
        this.commodityBrand = commodityBrand;
    }

    public String getCommoditySpecification() {
        return commoditySpecification;
    }

    public void setCommoditySpecification(String commoditySpecification) {
        this.commoditySpecification = commoditySpecification;
    }

    public String getCommodityDetails() {
        return commodityDetails;
    }

    public void setCommodityDetails(String commodityDetails) {
        this.commodityDetails = commodityDetails;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public int getIcon_id() {
        // An unset icon_id returns 0 instead of throwing NullPointerException on unboxing, so
        // callers cannot tell an id of 0 from an absent one.
        return icon_id == null ? 0 : icon_id;
    }

    /**
     * The primitive argument is autoboxed, so once this setter has run the field is never null
     * again.
     */
    public void setIcon_id(int icon_id) {
        this.icon_id = icon_id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getCommodityIntegral() {
        return commodityIntegral;
    }

    public void setCommodityIntegral(int commodityIntegral) {
        this.commodityIntegral = commodityIntegral;
    }

    public int getIsLottery() {
        return isLottery;
    }

    public void setIsLottery(int isLottery) {
        this.isLottery = isLottery;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getIsOfShelf() {
        return isOfShelf;
    }

    public void setIsOfShelf(int isOfShelf) {
        this.isOfShelf = isOfShelf;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getLotteryCount() {
        return lotteryCount;
    }

    public void setLotteryCount(int lotteryCount) {
        this.lotteryCount = lotteryCount;
    }

    public long getCsn() {
        return csn;
    }

    /**
     * The int argument widens to the long field without loss. A value beyond the int range, for
     * example 3000000000L, cannot be passed without a cast, and the cast would change it.
     */
    public void setCsn(int csn) {
        this.csn = csn;
    }
}
