package com.selvezo.ihome.json.hw;

// 睡眠统计
public class SleepStatsResponseMsg extends BaseResponseMsg {
	public String date;
	public String tagId;
	public String readerId;

	/**
	 * The durations and counts are ints that default to 0, and lastUpdateTime alone is a long; an
	 * unset field reads as 0.
	 */
	public int bedsideTime;/* 床边时长 */
	public int depthSleepTime;/* 深睡眠时长 */
	public int shallowSleepTime;/* 浅睡眠时长 */
	public int offBedTime;/* 离床时长 */
	public int inBedTime;/* 在床时长 */
	public int turnOverNum;/* 翻身次数 */
	public int sleepQualityScore;/* 睡眠质量评分 */
	public long lastUpdateTime;/* 最后更新时间 */
}
