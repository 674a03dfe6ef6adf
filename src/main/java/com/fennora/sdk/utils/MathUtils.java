package com.fennora.sdk.utils;

import java.math.BigDecimal;

/**
 * Decimal arithmetic on sizes without binary rounding errors (e.g. 0.1 + 0.2 gives 0.3).
 */
public class MathUtils {

    public static double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    /**
     * Negative, zero or positive as a is less than, equal to or greater than b.
     */
    public static int compare(double a, Double b) {
        return BigDecimal.valueOf(a).compareTo(BigDecimal.valueOf(b));
    }
}
