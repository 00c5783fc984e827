/*
 * Sleep quality value for one tag and reader over a start-to-end span, with a state.
 */
package com.selvezo.ihome.json.hw;

// 睡眠质量指数
public class SleepQualityResponseMsg extends BaseResponseMsg {
	public String date;
	public String tagId;
	public long startTime;
	public long endTime;
	public String readerId;
	public int sleepQuality;
	public int state;
}
