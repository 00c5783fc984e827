package com.selvezo.ihome.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on doubles (money in yuan, percentages, ratios), through BigDecimal so
 * that 0.1 + 0.2 gives 0.3. Rounding is half up.
 */
public class ArithTool {
    /** Decimal places of div(v1, v2). */
    private static final int DEF_DIV_SCALE = 10;

    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double div(double v1, double v2) {
        return div(v1, v2, DEF_DIV_SCALE);
    }

    /** v1 / v2 rounded to scale decimal places, e.g. div(1050, 100, 2) gives 10.5. */
    public static double div(double v1, double v2, int scale) {
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** The value as text with exactly scale decimal places, e.g. roundByScale(10.5, 2) gives "10.50". */
    public static String roundByScale(double v, int scale) {
        return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
