package com.selvezo.ihome.json;

import java.io.Serializable;

/**
 * A training course, as attached to an attendance record.
 */
public class TrainInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String dispalyName;
    private String name;
    private int price;
    private String checkDate;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getDispalyName() { return dispalyName; }
    public void setDispalyName(String dispalyName) { this.dispalyName = dispalyName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public String getCheckDate() { return checkDate; }
    public void setCheckDate(String checkDate) { this.checkDate = checkDate; }
}
