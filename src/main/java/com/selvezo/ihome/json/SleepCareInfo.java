/*
 * Bundles four SleepStatusInfo entries with a time string. Each entry carries its own sub-item
 * name, option name and warning value. The accessors pass those references through unchanged.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class SleepCareInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Any of the four entries may be null when unset, so readers must check it before calling its
	 * getters.
	 */
	private SleepStatusInfo sleepzl;
	// 日夜颠倒
	private SleepStatusInfo dayAndNight;
	// 夜间外出
	private SleepStatusInfo nightLeave;
	// 使用安眠药
	private SleepStatusInfo useDrug;

	/**
	 * Time is an unparsed string, so its format is whatever the producer wrote.
	 */
	private String time;

	public SleepStatusInfo getSleepzl() {
		return sleepzl;
	}

	public SleepStatusInfo getDayAndNight() {
		return dayAndNight;
	}

	public SleepStatusInfo getNightLeave() {
		return nightLeave;
	}

	public SleepStatusInfo getUseDrug() {
		return useDrug;
	}

	public void setSleepzl(SleepStatusInfo sleepzl) {
		this.sleepzl = sleepzl;
	}

	public void setDayAndNight(SleepStatusInfo dayAndNight) {
		this.dayAndNight = dayAndNight;
	}

	public void setNightLeave(SleepStatusInfo nightLeave) {
		this.nightLeave = nightLeave;
	}

	public void setUseDrug(SleepStatusInfo useDrug) {
		this.useDrug = useDrug;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
