/*
 * Pairs a date string with a duration; both fields are package-private.
 */
package com.selvezo.ihome.json.hw;

public class ICareStats {
	String date;
	Integer duration;// 持续时间
}
