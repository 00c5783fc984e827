/*
 * A serializable bundle of four lists: SleepRespiratoryRate records, a plain integer list,
 * SMStatus entries and SMTrail entries. Each list is read and replaced only through its getter and
 * setter.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;
import java.util.List;

public class SMCareStatusDtos implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All four lists start null, not empty, so callers must check for null before iterating any of
	 * them.
	 */
	private List<SleepRespiratoryRate> sleepRespiratoryRate;

	/**
	 * Kept apart from the SleepRespiratoryRate records; nothing here ties its length or order to
	 * that list.
	 */
	private List<Integer> sleepRespiratoryRateListForMinute;

	private List<SMStatus> smStatus;

	private List<SMTrail> smTrail;

	/**
	 * The getters return the stored list, not a copy, so edits through it change this object.
	 */
	public List<SleepRespiratoryRate> getSleepRespiratoryRate() {
		return sleepRespiratoryRate;
	}

	public void setSleepRespiratoryRate(List<SleepRespiratoryRate> sleepRespiratoryRate) {
		this.sleepRespiratoryRate = sleepRespiratoryRate;
	}

	public List<SMStatus> getSmStatus() {
		return smStatus;
	}

	public void setSmStatus(List<SMStatus> smStatus) {
		this.smStatus = smStatus;
	}

	public List<SMTrail> getSmTrail() {
		return smTrail;
	}

	public void setSmTrail(List<SMTrail> smTrail) {
		this.smTrail = smTrail;
	}

	public List<Integer> getSleepRespiratoryRateListForMinute() {
		return sleepRespiratoryRateListForMinute;
	}

	public void setSleepRespiratoryRateListForMinute(List<Integer> sleepRespiratoryRateListForMinute) {
		this.sleepRespiratoryRateListForMinute = sleepRespiratoryRateListForMinute;
	}

}
