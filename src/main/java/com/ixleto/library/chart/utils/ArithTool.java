package com.ixleto.library.chart.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic of the chart library (axis values), half-up rounding.
 */
public class ArithTool {
    /** v1 / v2 rounded to scale decimal places. */
    public static double div(double v1, double v2, int scale) {
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
