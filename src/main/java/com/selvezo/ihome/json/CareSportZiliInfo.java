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
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getIsOrNo() { return isOrNo; }
    public void setIsOrNo(String isOrNo) { this.isOrNo = isOrNo; }
    public String getDescribe() { return describe; }
    public void setDescribe(String describe) { this.describe = describe; }
    public String getAccomplish() { return accomplish; }
    public void setAccomplish(String accomplish) { this.accomplish = accomplish; }
}
