/*
 * Collects string keys as public constants, and nothing in this class reads them. Eight values
 * (hb, bo, sp, dp, vc, bt, wt, cc) equal HealthBundle's keys, so the same literal works with both.
 */
package com.selvezo.ihome.json;

public class HealthFlag {
    public final static String hb = "hb";
    public final static String bo = "bo";
    public final static String sp = "sp";
    public final static String dp = "dp";
    public final static String vc = "vc";
    public final static String yd = "yd";
    public final static String xt = "xt";
    public final static String px = "px";
    public final static String sy = "sy";
    /**
     * The constant is named sz but its value is "szhs", so lookups must use the longer string.
     */
    public final static String sz = "szhs";
    public final static String qx = "qx";
    public final static String bt = "bt";
    public final static String tv = "tv";
    public final static String cc = "cc";
    public final static String wc = "wc";
    public final static String wt = "wt";
    public final static String sm = "sm";
    public final static String qt = "qt";
    public final static String jc = "jc";
    public final static String openClose = "openClose";

    public final static String activity = "activity";
    /**
     * The value begins with a space, so equals only matches strings that carry that same leading
     * space.
     */
    public final static String ydRangeName = " ydRangeName";
    public final static String pfRangeName = "pfRangeName";
    public final static String smRangeName = "smRangeName";
    public final static String pxRangeName = "pxRangeName";
    public final static String hdlRangeName = "hdlRangeName";
    public final static String tyRangeName = "tyRangeName";

    public final static  String cms = "cms";
    public final static  String ysl = "ysl";
    public final static  String ys = "ys";
    public final static  String ttlp = "ttlp";
    public final static  String water = "water";//喝水
    public final static  String tyza = "tyza";//体育锻炼
    public final static  String yw = "yw";//运动

}
