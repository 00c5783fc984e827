package com.selvezo.ihome.json;

/**
 * One priced item of a contract order (bedPriceJson, packageInfoJson); baseFlag 1000 marks the discount row.
 */
public class PackageInfo {
    private String name;
    private int price;
    private int number;
    private int discount;
    private int baseFlag;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public int getNumber() { return number; }
    public void setNumber(int number) { this.number = number; }
    public int getDiscount() { return discount; }
    public void setDiscount(int discount) { this.discount = discount; }
    public int getBaseFlag() { return baseFlag; }
    public void setBaseFlag(int baseFlag) { this.baseFlag = baseFlag; }
}
