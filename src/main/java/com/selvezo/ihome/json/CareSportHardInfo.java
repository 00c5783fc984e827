/*
 * Plain pair of a date string and a result data string.
 */
package com.selvezo.ihome.json;

public class CareSportHardInfo {
    public String date;
    public String resultData;
}
