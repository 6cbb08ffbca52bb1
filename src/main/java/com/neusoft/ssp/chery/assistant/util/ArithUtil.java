package com.neusoft.ssp.chery.assistant.util;

import java.math.BigDecimal;

/**
 * Exact decimal multiplication and division for progress figures, through BigDecimal.
 */
public class ArithUtil {

    /** Digits after the point that div keeps when no scale is given. */
    private static final int DEF_DIV_SCALE = 10;

    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    public static double div(double v1, double v2) {
        return div(v1, v2, DEF_DIV_SCALE);
    }

    /**
     * v1 / v2 rounded half up to scale digits after the point. A total of 0 (a size not known yet)
     * gives 0.
     */
    public static double div(double v1, double v2, int scale) {
        if (v2 == 0) {
            return 0;
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
