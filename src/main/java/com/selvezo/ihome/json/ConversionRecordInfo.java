/*
 * Describes one conversion record: creation time, user, street, deadline, commodity and display
 * names as strings, plus references to a CommodityManagementInfo and a BookOrderInfo. Most string
 * fields are public, so they can be read both directly and through accessors that simply pass
 * values through.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class ConversionRecordInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String creationTime;
    public String userName;
    public String street;
    public  String deadLine;
    public String commodityName;

    private CommodityManagementInfo commodityManagementInfo;

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public BookOrderInfo getBookOrderInfo() {
        return bookOrderInfo;
    }

    public void setBookOrderInfo(BookOrderInfo bookOrderInfo) {
        this.bookOrderInfo = bookOrderInfo;
    }

    private BookOrderInfo bookOrderInfo;

    public CommodityManagementInfo getCommodityManagementInfo() {
        return commodityManagementInfo;
    }

    /**
     * The trailing 2 stops JavaBeans introspection from pairing this with
     * getCommodityManagementInfo. Bean tools therefore see a read-only commodityManagementInfo and
     * a separate write-only commodityManagementInfo2.
     */
    public void setCommodityManagementInfo2(CommodityManagementInfo commodityManagementInfo) {
        this.commodityManagementInfo = commodityManagementInfo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String displayName;



    @Override
    public String toString() {
        // Prints only creationTime and the nested commodity object, leaving the other fields out.
        // CommodityManagementInfo as shown defines no toString, so it appears in Object's
        // class-name-and-hash form, or as null.
        return "ConversionRecordInfo{" +
                "creationTime='" + creationTime + '\'' +
                ", commodityManagementInfo=" + commodityManagementInfo +
                '}';
    }
}
