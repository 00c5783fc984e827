/*
 * Serializable holder that groups reader ids, family call entries and one call-center value. It is
 * built either empty and filled through setters, or all at once through the three-argument
 * constructor.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;
import java.util.List;

public class AlarmPhone implements Serializable{
	private static final long serialVersionUID = 1L;
	List<String> readerIdList;
	List<String> familyCallList;
	String callCenter;
	public AlarmPhone(){}
	/**
	 * Stores the given lists by reference, so later changes a caller makes to them show through
	 * the getters.
	 */
	public AlarmPhone(List<String> readerIdList, List<String> familyCallList,
			String callCenter) {
		super();
		this.readerIdList = readerIdList;
		this.familyCallList = familyCallList;
		this.callCenter = callCenter;
	}
	public List<String> getReaderIdList() {
		return readerIdList;
	}
	public void setReaderIdList(List<String> readerIdList) {
		this.readerIdList = readerIdList;
	}
	public List<String> getFamilyCallList() {
		return familyCallList;
	}
	public void setFamilyCallList(List<String> familyCallList) {
		this.familyCallList = familyCallList;
	}
	public String getCallCenter() {
		return callCenter;
	}
	public void setCallCenter(String callCenter) {
		this.callCenter = callCenter;
	}
	
}
