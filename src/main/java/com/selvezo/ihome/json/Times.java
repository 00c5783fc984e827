/*
 * Mutable pair of an hour index and display text, with public fields, no accessors, and no
 * Serializable, unlike its neighbours.
 */
package com.selvezo.ihome.json;

public class Times {
    //第几个小时
    public int hour;
    //内容显示
    public String text;
}
