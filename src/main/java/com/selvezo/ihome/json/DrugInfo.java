/*
 * Pairs a drug name with its time points. Both are kept as single strings with no parsing, so any
 * list of times stays encoded in that one string.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class DrugInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String timePoints;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimePoints() {
        return timePoints;
    }

    public void setTimePoints(String timePoints) {
        this.timePoints = timePoints;
    }
}
