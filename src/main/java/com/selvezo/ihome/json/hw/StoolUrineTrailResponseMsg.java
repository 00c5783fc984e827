/*
 * Unlike the other trail responses, each key maps to a single ICareTrail rather than a list; the
 * map starts empty.
 */
package com.selvezo.ihome.json.hw;

import java.util.HashMap;
import java.util.Map;

public class StoolUrineTrailResponseMsg extends BaseResponseMsg {
	public String date;
	public Map<String, ICareTrail> stoolUrineTrailMap;

	public StoolUrineTrailResponseMsg() {
		super();
		stoolUrineTrailMap = new HashMap<String, ICareTrail>();
	}
}
