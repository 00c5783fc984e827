/*
 * A serializable holder for four strings, measure, place, shape and time, each passed through
 * plain accessors with no checks or conversion.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class PbPlaceInfo implements Serializable {

	/**
	 * The fixed serialVersionUID of 1 keeps older serialized forms readable only while the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String measure;
	private String place;
	private String shape;
	private String time;

	public String getMeasure() {
		return measure;
	}

	public void setMeasure(String measure) {
		this.measure = measure;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
