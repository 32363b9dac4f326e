package com.fenvabex.utils;

import android.content.pm.ActivityInfo;

/**
 * Build facts kept in the manifest's meta-data.
 */
public class BuildConfigUtils {

    /**
     * The build's time in ms; the meta-data BUILD_TIME holds it in seconds since the epoch (0 when missing).
     */
    public static long getBuildTime() {
        String time = MetaDataUtils.getStringValue("BUILD_TIME");
        try {
            // Seconds times 1000: 1700000000 gives 1700000000000; trim lets padded values parse,
            // and non-numeric text gives 0 below.
            return time == null ? 0L : Long.parseLong(time.trim()) * 1000L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * SCREEN_ORIENTATION "portrait" gives portrait; anything else landscape.
     */
    public static int getScreenOrientation() {
        // Case-sensitive: "Portrait" or a missing key gives landscape.
        return "portrait".equals(MetaDataUtils.getStringValue("SCREEN_ORIENTATION"))
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
}
