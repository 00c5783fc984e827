package com.selvezo.ihome.json;

import java.io.Serializable;

/**
 * One span of a sleep state; the times are epoch milliseconds as text.
 */
public class SMStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private String startTime;
    private String endTime;
    private int state;

    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public int getState() { return state; }
}
