package com.ixleto.library.chart.bean;

/**
 * One point or bar of a chart: its x label, its value and the time it stands for.
 */
public class ChartBean {
    public String x;
    public float y;
    /** Epoch milliseconds; the charts pad short series with the days after the last one. */
    public long millis;
    /** A colour resource for this point or bar, or -1 for the series' own colour. */
    public int colorRes = -1;
    /** Marks an abnormal diastolic blood pressure reading. */
    public boolean isLowPress;

    public ChartBean(String x, float y) {
        this.x = x;
        this.y = y;
    }

    public ChartBean(String x, float y, long millis) {
        this(x, y);
        this.millis = millis;
    }
}
