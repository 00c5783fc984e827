/*
 * A serializable holder for six string fields, the pn and wc values plus a time, each read and
 * written through plain accessors with no parsing or validation.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class PxCareInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * pnNum, pnAmount and wcNum are stored as strings, so callers must parse them before any
	 * numeric use.
	 */
	private String pnNum;
	private String pnAmount;
	private String pnPlace;
	private String wcNum;
	private String wc;
	private String time;

	public String getPnNum() {
		return pnNum;
	}

	public String getPnAmount() {
		return pnAmount;
	}

	public String getPnPlace() {
		return pnPlace;
	}

	public String getWcNum() {
		return wcNum;
	}

	public String getWc() {
		return wc;
	}

	public String getTime() {
		return time;
	}

	public void setPnNum(String pnNum) {
		this.pnNum = pnNum;
	}

	public void setPnAmount(String pnAmount) {
		this.pnAmount = pnAmount;
	}

	public void setPnPlace(String pnPlace) {
		this.pnPlace = pnPlace;
	}

	public void setWcNum(String wcNum) {
		this.wcNum = wcNum;
	}

	public void setWc(String wc) {
		this.wc = wc;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
