/*
 * Converts dp to pixels with the app context's display density, rounding to the nearest pixel.
 */
package com.fenvabex.utils;

/**
 * Unit conversions.
 */
public class ConvertUtils {
    public static int dip2px(float dp) {
        float density = AppInfoUtils.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
