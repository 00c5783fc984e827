/*
 * Wraps the tag list that is passed in, stored as given without copying; date stays null.
 */
package com.selvezo.ihome.json.hw;

import java.util.List;

public class ICareTag {
	public String date;
	public List<String> tagList;

	public ICareTag(List<String> tagList) {
		this.tagList = tagList;
	}
}
