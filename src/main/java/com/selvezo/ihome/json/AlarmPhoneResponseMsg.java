/*
 * Response message that extends BaseResponseMsg with a single reader id, a call-center value and a
 * list of family call entries, all set and read through plain accessors.
 */
package com.selvezo.ihome.json;

import com.selvezo.ihome.json.hw.BaseResponseMsg;
import java.util.List;

public class AlarmPhoneResponseMsg extends BaseResponseMsg{
	
	private static final long serialVersionUID = 1L;
	String readerId;
	String callCenter;
	/**
	 * Held by reference and null until set.
	 */
	List<String> familyCallList;
	
	public String getReaderId() {
		return readerId;
	}

	public void setReaderId(String readerId) {
		this.readerId = readerId;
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
