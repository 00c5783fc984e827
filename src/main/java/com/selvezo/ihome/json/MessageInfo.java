/*
 * Holds one notice's sender, text, state and senior fields, with a getter and setter for most of
 * them. userId, syncFlag and leafs can only be set, and demoFlag can only be read.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;
import java.util.List;

/**
 * One notice: a row of the local message table (MessageTable), or an item of the GET_NOTICE
 * reply. sendTime holds epoch milliseconds as text.
 */
public class MessageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int userId;
    private int senderId;
    private String senderName;
    private String senderIcon;
    private int type;
    private String title;
    private String message;
    /**
     * Epoch milliseconds as a string, so it must be parsed before any date arithmetic.
     */
    private String sendTime;
    private int syncFlag;
    /**
     * A boxed Integer, so null can stand for a status that is not known, unlike the other int
     * fields that default to 0.
     */
    private Integer readStatus;
    private int categories;
    private int status;
    private int threadId;
    private int isApply;
    private int seniorId;
    private String seniorName;
    private String relationDesc;
    private String startTime;
    private String task;
    private String tag;
    /**
     * Has no setter, so it keeps whatever value it was read with, or 0.
     */
    private int demoFlag;
    private boolean thanThree;
    /**
     * Child notices of the same type, so notices can nest to any depth; it has only a setter.
     */
    private List<MessageInfo> leafs;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public void setUserId(int userId) { this.userId = userId; }
    public int getSenderId() { return senderId; }
    public void setSenderId(int senderId) { this.senderId = senderId; }
    public String getSenderName() { return senderName; }
    public void setSenderName(String senderName) { this.senderName = senderName; }
    public String getSenderIcon() { return senderIcon; }
    public void setSenderIcon(String senderIcon) { this.senderIcon = senderIcon; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getSendTime() { return sendTime; }
    public void setSendTime(String sendTime) { this.sendTime = sendTime; }
    public void setSyncFlag(int syncFlag) { this.syncFlag = syncFlag; }
    public Integer getReadStatus() { return readStatus; }
    public void setReadStatus(Integer readStatus) { this.readStatus = readStatus; }
    public int getCategories() { return categories; }
    public void setCategories(int categories) { this.categories = categories; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getThreadId() { return threadId; }
    public void setThreadId(int threadId) { this.threadId = threadId; }
    public int getIsApply() { return isApply; }
    public void setIsApply(int isApply) { this.isApply = isApply; }
    public int getSeniorId() { return seniorId; }
    public void setSeniorId(int seniorId) { this.seniorId = seniorId; }
    public String getSeniorName() { return seniorName; }
    public void setSeniorName(String seniorName) { this.seniorName = seniorName; }
    public String getRelationDesc() { return relationDesc; }
    public void setRelationDesc(String relationDesc) { this.relationDesc = relationDesc; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getTask() { return task; }
    public void setTask(String task) { this.task = task; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public int getDemoFlag() { return demoFlag; }
    /**
     * A boolean getter named get rather than is, which bean-style readers expect for this field.
     */
    public boolean getThanThree() { return thanThree; }
    public void setThanThree(boolean thanThree) { this.thanThree = thanThree; }
    public void setLeafs(List<MessageInfo> leafs) { this.leafs = leafs; }
}
