/*
 * Holds one drug-reminder record as a plain serializable bean. Each field has a matching getter
 * and setter that assign or return it with no checks or conversion, so unset numbers read as 0 and
 * unset references as null.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class SeniorDrugInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private long creationTime;
    /**
     * csn is a long here, while the nested Us class in SeniorInfo declares its csn as an int.
     */
    private long csn;
    private String id;
    private long lastModified;
    private String readerNo;
    private int seniorId;
    private String reminderInfo;
    private int status;
    /**
     * Held by reference, so the senior record returned by the getter is the same object that was
     * set, and changes made to it show through this record.
     */
    private SeniorInfo seniorInfo;

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public long getCsn() {
        return csn;
    }

    public void setCsn(long csn) {
        this.csn = csn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getReaderNo() {
        return readerNo;
    }

    public void setReaderNo(String readerNo) {
        this.readerNo = readerNo;
    }

    public int getSeniorId() {
        return seniorId;
    }

    public void setSeniorId(int seniorId) {
        this.seniorId = seniorId;
    }

    public String getReminderInfo() {
        return reminderInfo;
    }

    public void setReminderInfo(String reminderInfo) {
        this.reminderInfo = reminderInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public SeniorInfo getSeniorInfo() {
        return seniorInfo;
    }

    public void setSeniorInfo(SeniorInfo seniorInfo) {
        this.seniorInfo = seniorInfo;
    }
}
