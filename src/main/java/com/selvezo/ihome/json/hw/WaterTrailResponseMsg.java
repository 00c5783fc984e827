/*
 * Water trail response whose constructor creates an empty map, so callers can add span lists by
 * key without a null check.
 */
package com.selvezo.ihome.json.hw;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaterTrailResponseMsg extends BaseResponseMsg {
	public String date;
	public Map<String, List<ICareTrail>> waterTrailMap;

	public WaterTrailResponseMsg() {
		super();
		waterTrailMap = new HashMap<String, List<ICareTrail>>();
	}
}
