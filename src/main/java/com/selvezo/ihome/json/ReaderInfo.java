package com.selvezo.ihome.json;

import java.io.Serializable;

/**
 * A reader (the all-in-one box that the senior's tags report to) and its alarm numbers.
 */
public class ReaderInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String readerNo;
    private String description;
    private AlarmPhone alarmPhone;

    public String getReaderNo() { return readerNo; }
    public void setReaderNo(String readerNo) { this.readerNo = readerNo; }
    public String getDescription() { return description; }
    public AlarmPhone getAlarmPhone() { return alarmPhone; }
    public void setAlarmPhone(AlarmPhone alarmPhone) { this.alarmPhone = alarmPhone; }
}
