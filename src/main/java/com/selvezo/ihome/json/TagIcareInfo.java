/*
 * Describes one tag bound to a senior. It has the identity, online, reader and wifi fields found
 * in the other tag types, plus a count, a battery level, usage data, a type name and a remark.
 * Every accessor reads or writes one field with no conversion.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;
import java.util.List;

public class TagIcareInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private Integer seniorId;

	private String seniorName;

	private Boolean online;

	private String readerNo;

    /**
     * Boxed like the other numbers here, so num and electricity read as null, not 0, when never
     * set.
     */
    private Integer num;

    private Boolean wifiSet;

    private Integer electricity; // 电池电量

    /**
     * The setter stores the caller's list itself, so later changes the caller makes to that list
     * are visible through this object.
     */
    private List<String> usageList;

    /**
     * This single usage string is a separate field from usageList; setting one never updates the
     * other, so they can disagree.
     */
    private String usage;

    private String typeName;

    private String remark;

	/**
	 * Accessors for the three trailing string fields come first, then the shared fields; the order
	 * has no effect.
	 */
	public String getTypeName() {
		return typeName;
	}

	public String getUsage() {
		return usage;
	}

	public String getRemark() {
		return remark;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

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

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public Boolean getWifiSet() {
        return wifiSet;
    }

    public void setWifiSet(Boolean wifiSet) {
        this.wifiSet = wifiSet;
    }

    public Integer getElectricity() {
        return electricity;
    }

    public void setElectricity(Integer electricity) {
        this.electricity = electricity;
    }

    public List<String> getUsageList() {
        return usageList;
    }

    public void setUsageList(List<String> usageList) {
        this.usageList = usageList;
    }
}
