/*
 * MEMS trail response whose constructor creates an empty map, so callers can add span lists by key
 * directly.
 */
package com.selvezo.ihome.json.hw;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemsTrailResponseMsg extends BaseResponseMsg {
	public String date;
	public Map<String, List<ICareTrail>> memsTrailMap;

	public MemsTrailResponseMsg() {
		super();
		memsTrailMap = new HashMap<String, List<ICareTrail>>();
	}
}
