/*
 * Holds a threshold pair for one type string: upper and lower Integer bounds, either of which may
 * be null. Unboxing a null bound into int throws NullPointerException.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class HealthThreshold implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private Integer bigThreshold;
	private Integer smallThreshold;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getBigThreshold() {
		return bigThreshold;
	}

	public void setBigThreshold(Integer bigThreshold) {
		this.bigThreshold = bigThreshold;
	}

	public Integer getSmallThreshold() {
		return smallThreshold;
	}

	public void setSmallThreshold(Integer smallThreshold) {
		this.smallThreshold = smallThreshold;
	}

}
