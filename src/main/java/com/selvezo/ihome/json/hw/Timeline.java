/*
 * One timeline block for a tag: its start and end as SQL timestamps, plus location and usage codes
 * with descriptions.
 */
package com.selvezo.ihome.json.hw;

import java.sql.Timestamp;

public class Timeline {
	public String tagId;
	public Timestamp startTime;
	public Timestamp endTime;
	/* 区块描述 */
	public int location;
	public String locationDescribe;
	public int usage;
	public String usageDescribe;
	public String type;
}
