/*
 * Plain record of one accident, with its times kept as unparsed strings.
 */
package com.selvezo.ihome.json;

public class Accident {
    public String creationTime;
    public int type;
    public String typeDetail;
    public String startTime;
}
