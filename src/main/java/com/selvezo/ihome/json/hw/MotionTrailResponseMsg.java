/*
 * Motion trail response whose constructor creates an empty map, linking each String key to a list
 * of spans that each carry an amount.
 */
package com.selvezo.ihome.json.hw;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MotionTrailResponseMsg extends BaseResponseMsg {
	public String date;
	public Map<String, List<MotionTrail>> motionTrailMap;

	class MotionTrail extends ICareTrail {
		public int amount;
	}

	public MotionTrailResponseMsg() {
		super();
		motionTrailMap = new HashMap<String, List<MotionTrail>>();
	}
}
