/*
 * Display row that pairs a left title and value with a right title and value plus an int image
 * value, all set by the only constructor.
 */
package com.selvezo.ihome.json;

public class BodyStateDetailBean {

    public String leftTitle;

    public String leftValue;

    public String rightTitle;

    public String rightValue;

    public int leftImg;

    public BodyStateDetailBean(String leftTitle,String leftValue,String rightTitle,String rightValue,int leftImg){

        this.leftTitle = leftTitle;
        this.leftValue = leftValue;
        this.rightTitle = rightTitle;
        this.rightValue = rightValue;
        this.leftImg = leftImg;
    }
}
