/*
 * A serializable trail entry. It holds two strings (smPoint and bedPosition), seven int time and
 * count values, two int flags (state and status) and three date strings. All of them are read and
 * written through plain accessors.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class SMTrail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String smPoint;
	private String bedPosition;
	/**
	 * These ints default to 0, so an unset value reads the same as a real zero. No unit is fixed
	 * here.
	 */
	private int shallowSleepTime;
	private int depthSleepTime;
	/**
	 * No field is computed from the others; for example, inBedTime is not checked against
	 * shallowSleepTime plus depthSleepTime plus awakeTime.
	 */
	private int awakeTime;
	/**
	 * Any int is accepted, with no range check.
	 */
	private int sleepQualityScore;
	private int turnOverNum;
	private int inBedTime;
	private int offBedTime;
	/**
	 * state and status are separate ints; nothing here links them or limits their values.
	 */
	private int state;
	private int status;
	/**
	 * date, beginDate and endDate are unparsed strings. Their format, and whether beginDate comes
	 * before endDate, are left to the code that fills them.
	 */
	private String date;
	private String beginDate;
	private String endDate;

	public int getAwakeTime() {
		return awakeTime;
	}

	public void setAwakeTime(int awakeTime) {
		this.awakeTime = awakeTime;
	}

	public int getDepthSleepTime() {
		return depthSleepTime;
	}

	public void setDepthSleepTime(int depthSleepTime) {
		this.depthSleepTime = depthSleepTime;
	}

	public int getInBedTime() {
		return inBedTime;
	}

	public void setInBedTime(int inBedTime) {
		this.inBedTime = inBedTime;
	}

	public int getOffBedTime() {
		return offBedTime;
	}

	public void setOffBedTime(int offBedTime) {
		this.offBedTime = offBedTime;
	}

	public int getShallowSleepTime() {
		return shallowSleepTime;
	}

	public void setShallowSleepTime(int shallowSleepTime) {
		this.shallowSleepTime = shallowSleepTime;
	}

	public int getSleepQualityScore() {
		return sleepQualityScore;
	}

	public void setSleepQualityScore(int sleepQualityScore) {
		this.sleepQualityScore = sleepQualityScore;
	}

	public int getTurnOverNum() {
		return turnOverNum;
	}

	public void setTurnOverNum(int turnOverNum) {
		this.turnOverNum = turnOverNum;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSmPoint() {
		return smPoint;
	}

	public void setSmPoint(String smPoint) {
		this.smPoint = smPoint;
	}

	public String getBedPosition() {
		return bedPosition;
	}

	public void setBedPosition(String bedPosition) {
		this.bedPosition = bedPosition;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

}
