package com.selvezo.ihome.json;

import java.io.Serializable;
import java.util.List;

/**
 * One group of care records of a kind (type), with its range text and records.
 */
public class BasisCareInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String rangeName;
    private String trendText;
    private String warmText;
    private String optMemo;
    private String optName;
    private List<CareAnswerInfo> careAnswerInfos;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getRangeName() { return rangeName; }
    public void setRangeName(String rangeName) { this.rangeName = rangeName; }
    public String getTrendText() { return trendText; }
    public void setTrendText(String trendText) { this.trendText = trendText; }
    public String getWarmText() { return warmText; }
    public void setWarmText(String warmText) { this.warmText = warmText; }
    public String getOptMemo() { return optMemo; }
    public void setOptMemo(String optMemo) { this.optMemo = optMemo; }
    public String getOptName() { return optName; }
    public void setOptName(String optName) { this.optName = optName; }
    public List<CareAnswerInfo> getCareAnswerInfos() { return careAnswerInfos; }
    public void setCareAnswerInfos(List<CareAnswerInfo> careAnswerInfos) { this.careAnswerInfos = careAnswerInfos; }
}
