/*
 * Water statistics response whose constructor creates an empty map, so callers can add stat lists
 * by key without a null check.
 */
package com.selvezo.ihome.json.hw;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaterStatsResponseMsg extends BaseResponseMsg {
	public String date;
	public Map<String, List<ICareStats>> waterStatsMap;

	public WaterStatsResponseMsg() {
		super();
		waterStatsMap = new HashMap<String, List<ICareStats>>();
	}
}
