/*
 * Turns doubles into BigDecimals through their shortest decimal text, so results match decimal
 * arithmetic.
 */
package com.taltafen.qredpacket.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on doubles (through their decimal string form).
 */
public class Arith {
    private static final int DEF_DIV_SCALE = 10;

    public static Double mul(Double v1, Double v2) {
        // Double.toString gives "0.1" rather than its binary expansion, so sub(1.1, 0.2) yields
        // 0.9 instead of 0.9000000000000001.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * Rounded half-up to 10 decimal places.
     */
    public static double div(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // A scale is required, or 1/3 would throw for a non-terminating decimal. Here div(1, 3)
        // gives 0.3333333333, and v2 == 0 throws ArithmeticException.
        return b1.divide(b2, DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
