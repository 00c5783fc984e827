/*
 * Only getters, so the fields are filled by deserialisation; a field renamed here no longer
 * matches its key in the reply and stays null or 0.
 */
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
    public String getDispalyName() { return dispalyName; }
    public String getName() { return name; }
    public int getPrice() { return price; }
    public String getCheckDate() { return checkDate; }
}
