/*
 * Serializable holder of four strings, daySport, walkTime, leaveBed and time, each with a getter
 * and setter and none parsed or validated here.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class CareSportInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String daySport;
	private String walkTime;
	private String leaveBed;
	private String time;
	public String getDaySport() {
		return daySport;
	}
	public void setDaySport(String daySport) {
		this.daySport = daySport;
	}
	public String getWalkTime() {
		return walkTime;
	}
	public void setWalkTime(String walkTime) {
		this.walkTime = walkTime;
	}
	public String getLeaveBed() {
		return leaveBed;
	}
	public void setLeaveBed(String leaveBed) {
		this.leaveBed = leaveBed;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

	
}
