/*
 * A plain key and value string pair with public fields and no accessors.
 */
package com.selvezo.ihome.json;

public class Item {

	public String key;
	public String value;
}
