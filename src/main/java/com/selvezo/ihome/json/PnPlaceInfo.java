package com.selvezo.ihome.json;

/**
 * Where and when a senior urinated.
 */
public class PnPlaceInfo {
    private String place;
    private String time;

    public String getPlace() { return place; }
    public String getTime() { return time; }
}
