/*
 * Carries one skin-care record as serializable strings, one per observed item plus a time, each
 * stored and returned unchanged by its accessor pair.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class SkinCareInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Like every field here, color is free text with no validation and is null until its setter is
	 * called.
	 */
	private String color;
	// 水肿
	private String edema;
	// 皮温
	private String piwen;
	// 异常皮肤情况
	private String abnormal;
	// 疼痛
	private String pain;
	// 其他
	private String other;
	// 时间
	private String time;
	
	/**
	 * A plain string like the rest; no accessor combines or derives fields, so setting one never
	 * changes another.
	 */
	private String yz;
	
	public String getYz() {
		return yz;
	}

	public String getAbnormal() {
		return abnormal;
	}

	public String getColor() {
		return color;
	}

	public String getEdema() {
		return edema;
	}

	public String getPiwen() {
		return piwen;
	}

	public String getPain() {
		return pain;
	}

	public String getOther() {
		return other;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setYz(String yz) {
		this.yz = yz;
	}

	public void setAbnormal(String abnormal) {
		this.abnormal = abnormal;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setEdema(String edema) {
		this.edema = edema;
	}

	public void setPiwen(String piwen) {
		this.piwen = piwen;
	}

	public void setPain(String pain) {
		this.pain = pain;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
}
