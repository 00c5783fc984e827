/*
 * Holds the start and end times, kind, flag, text and result of a self-care activity, all as
 * strings with getters only.
 */
package com.selvezo.ihome.json;

/**
 * One self-care activity record, read from a care answer's optMemo.
 */
public class CareSportZiliInfo {
    private String startTime;
    private String endTime;
    private String type;
    private String isOrNo;
    private String describe;
    private String accomplish;

    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public String getType() { return type; }
    public String getIsOrNo() { return isOrNo; }
    public String getDescribe() { return describe; }
    public String getAccomplish() { return accomplish; }
}
