package com.selvezo.ihome.json;

/**
 * A day's excretion count from the sensors; date is yyyy-MM-dd.
 */
public class PxCareInfoHard {
    private String date;
    private int times;
    private int type;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public int getTimes() { return times; }
    public void setTimes(int times) { this.times = times; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
