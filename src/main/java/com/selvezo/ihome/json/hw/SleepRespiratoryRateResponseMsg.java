/*
 * Respiratory rate for one tag and reader over a start-to-end span, with a state value.
 */
package com.selvezo.ihome.json.hw;

// 呼吸率/breathing rate
public class SleepRespiratoryRateResponseMsg extends BaseResponseMsg {
	public String date;
	public String tagId;
	public long startTime;
	public long endTime;
	public String readerId;
	public int respiratoryRate;
	public int state;
}
