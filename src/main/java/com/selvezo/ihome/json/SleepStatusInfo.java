/*
 * Holds one sleep-care item: its sub-item name, the chosen option name and a warning value.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class SleepStatusInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String careSubName;
	private String optName;
	/**
	 * Boxed Integer, so an absent warning stays null rather than 0; unboxing it into an int
	 * without a null check throws NullPointerException.
	 */
	private Integer warning;

	public String getCareSubName() {
		return careSubName;
	}

	public void setCareSubName(String careSubName) {
		this.careSubName = careSubName;
	}

	public String getOptName() {
		return optName;
	}

	public void setOptName(String optName) {
		this.optName = optName;
	}

	public Integer getWarning() {
		return warning;
	}

	public void setWarning(Integer warning) {
		this.warning = warning;
	}

}
