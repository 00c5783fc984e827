/*
 * Holds one recorded matter for a senior, tied to a domain and a worker, as a serializable bean
 * whose getters and setters assign and return fields with no checks. Its fields come in two
 * groups, the second declared after the first group's accessors, and both serialize the same way.
 * Lists of these records are carried by SeniorReportInfo.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class SeniorMatterInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int domainId;
    private int seniorId;
    /**
     * eventType is text and type is an int; nothing here keeps the two consistent with each other.
     */
    private String eventType;
    private int type;
    private String description;
    /**
     * A string here, unlike the long creationTime in SeniorDrugInfo, so any time arithmetic needs
     * parsing first.
     */
    private String creationTime;
    private int workerId;

    public int getDomainId() {
        return domainId;
    }

    public void setDomainId(int domainId) {
        this.domainId = domainId;
    }

    public int getSeniorId() {
        return seniorId;
    }

    public void setSeniorId(int seniorId) {
        this.seniorId = seniorId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public int getWorkerId() {
        return workerId;
    }

    public void setWorkerId(int workerId) {
        this.workerId = workerId;
    }

    /**
     * anonymousFlag is a plain int, not a boolean, so values other than 0 and 1 are accepted.
     */
    private int anonymousFlag;
    private String assortment;
    private String mindfulness;
    private String lapse;
    /**
     * startTime and lapse are free text; nothing checks their format.
     */
    private String startTime;

    public int getAnonymousFlag() {
        return anonymousFlag;
    }

    public void setAnonymousFlag(int anonymousFlag) {
        this.anonymousFlag = anonymousFlag;
    }

    public String getAssortment() {
        return assortment;
    }

    public void setAssortment(String assortment) {
        this.assortment = assortment;
    }

    public String getMindfulness() {
        return mindfulness;
    }

    public void setMindfulness(String mindfulness) {
        this.mindfulness = mindfulness;
    }

    public String getLapse() {
        return lapse;
    }

    public void setLapse(String lapse) {
        this.lapse = lapse;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
