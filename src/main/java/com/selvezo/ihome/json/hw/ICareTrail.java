/*
 * One time span, given by start and end longs that are visible only within this package.
 */
package com.selvezo.ihome.json.hw;

public class ICareTrail {
	long startTime;
	long endTime;
}
