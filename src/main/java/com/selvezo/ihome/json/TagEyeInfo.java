/*
 * Describes one tag bound to a senior: tag id, senior id and name, online state, reader number and
 * a wifi flag. The fields are serializable and passed through their accessors unchanged.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class TagEyeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;

	private Integer seniorId;

	private String seniorName;

	/**
	 * Online and wifiSet are Boolean objects, so each has three states: true, false and null when
	 * unset. Auto-unboxing a null one in an if condition throws NullPointerException.
	 */
	private Boolean online;

	private String readerNo;

	private Boolean wifiSet;

	public String getId() {
		return id;
	}

	public Integer getSeniorId() {
		return seniorId;
	}

	public String getSeniorName() {
		return seniorName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSeniorId(Integer seniorId) {
		this.seniorId = seniorId;
	}

	public void setSeniorName(String seniorName) {
		this.seniorName = seniorName;
	}

	public Boolean getOnline() {
		return online;
	}

	public void setOnline(Boolean online) {
		this.online = online;
	}

	public String getReaderNo() {
		return readerNo;
	}

	public void setReaderNo(String readerNo) {
		this.readerNo = readerNo;
	}

    public Boolean getWifiSet() {
        return wifiSet;
    }

    public void setWifiSet(Boolean wifiSet) {
        this.wifiSet = wifiSet;
    }
}
