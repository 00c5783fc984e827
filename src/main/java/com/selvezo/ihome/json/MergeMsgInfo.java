/*
 * Groups integer ids with a count, title, message and Accident; count is stored on its own, not
 * computed from ids.
 */
package com.selvezo.ihome.json;

import java.util.ArrayList;
import java.util.List;

public class MergeMsgInfo {

	public List<Integer> ids = new ArrayList<Integer>();
	public int count;
	public String title;
	public String message;
	public Accident accident;
}
