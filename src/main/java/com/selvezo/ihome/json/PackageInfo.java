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
    public int getPrice() { return price; }
    public int getNumber() { return number; }
    public int getDiscount() { return discount; }
    public int getBaseFlag() { return baseFlag; }
}
