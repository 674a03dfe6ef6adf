package com.fennora.sdk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding of ratios sent in reports.
 */
public class NumberUtils {

    /**
     * Rounds half up to the given number of decimals, e.g. round(0.4567f, 2) gives 0.46.
     */
    public static double round(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
