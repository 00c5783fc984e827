/*
 * Describes a tag bound to a senior. Besides the shared identity, online, reader number, count and
 * wifi fields, it carries a list of ReaderInfo entries and a bed id.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;
import java.util.List;

public class TwoBedInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;

	private Integer seniorId;

	private String seniorName;

	private Boolean online;

    private String readerNo;

    private Integer num;

    private Boolean wifiSet;

	/**
	 * Held by reference and null until set; readerNo is a separate field and is not derived from
	 * this list.
	 */
	private List<ReaderInfo> readers;

	private Integer bedId;

    public String getReaderNo() {
        return readerNo;
    }

    public void setReaderNo(String readerNo) {
        this.readerNo = readerNo;
    }

	/**
	 * Overload that takes a primitive int and autoboxes it into the Integer field. A call with an
	 * int argument resolves here, and one with an Integer resolves to the other setter. Both leave
	 * the same value stored.
	 */
	public void setSeniorId(int seniorId) {
		this.seniorId = seniorId;
	}

	public Integer getBedId() {
		return bedId;
	}

	public void setBedId(Integer bedId) {
		this.bedId = bedId;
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

	public List<ReaderInfo> getReaders() {
		return readers;
	}

	public void setReaders(List<ReaderInfo> readers) {
		this.readers = readers;
	}

	public Boolean getOnline() {
		return online;
	}

	public void setOnline(Boolean online) {
		this.online = online;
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
}
