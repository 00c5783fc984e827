package com.selvezo.ihome.json;

/**
 * A day's excretion count from the sensors; date is yyyy-MM-dd.
 */
public class PxCareInfoHard {
    private String date;
    private int times;
    private int type;

    public String getDate() { return date; }
    public int getTimes() { return times; }
    public int getType() { return type; }
}
