package com.selvezo.ihome.json;

/**
 * A point or span drawn by the sleep charts (CustomCurveChart, Histogram).
 */
public class SleepInfo {
    private int startTime;
    private int endTime;
    private int status;

    public SleepInfo(int startTime, int endTime, int status) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
    }

    public int getStartTime() { return startTime; }
    public int getEndTime() { return endTime; }
    public int getStatus() { return status; }
}
