/*
 * Plain holder for a tag id and a date string, both public and null until assigned.
 */
package com.selvezo.ihome.json.hw;

public class IBedTag {
	public String tagId;
	public String date;
}
