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
    private List<CareAnswerInfo> careAnswerInfos;

    public String getType() { return type; }
    public String getRangeName() { return rangeName; }
    public List<CareAnswerInfo> getCareAnswerInfos() { return careAnswerInfos; }
}
