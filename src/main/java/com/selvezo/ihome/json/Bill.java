/*
 * Holds one bill line's name, count, price, cost, discount and original price, set one by one
 * through setters.
 */
package com.selvezo.ihome.json;

/**
 * One line of a monthly bill, built by the bill screens.
 */
public class Bill {
    /**
     * Has a setter but no getter, so nothing reads it back.
     */
    private int id;
    private String name;
    private int count;
    /**
     * The only decimal amount here; cost, discount and originalPrice are whole ints.
     */
    private double price;
    private int cost;
    private int discount;
    private int originalPrice;

    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public int getCost() { return cost; }
    public void setCost(int cost) { this.cost = cost; }
    public int getDiscount() { return discount; }
    public void setDiscount(int discount) { this.discount = discount; }
    public int getOriginalPrice() { return originalPrice; }
    public void setOriginalPrice(int originalPrice) { this.originalPrice = originalPrice; }
}
