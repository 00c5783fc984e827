/*
 * Motion statistics response whose constructor creates an empty map, so callers can add stat lists
 * by key directly.
 */
package com.selvezo.ihome.json.hw;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MotionStatsResponseMsg extends BaseResponseMsg {
	public String date;
	public Map<String, List<ICareStats>> motionStatsMap;

	public MotionStatsResponseMsg() {
		super();
		motionStatsMap = new HashMap<String, List<ICareStats>>();
	}
}
