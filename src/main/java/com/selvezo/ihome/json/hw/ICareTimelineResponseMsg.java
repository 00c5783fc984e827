/*
 * Timeline response with date strings and nested Timeline lists, both null until assigned.
 */
package com.selvezo.ihome.json.hw;

import java.util.List;

public class ICareTimelineResponseMsg extends BaseResponseMsg {
	public List<String> dateList;
	public List<List<Timeline>> timelinesList;
}
