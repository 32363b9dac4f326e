package com.fenvabex.jni;

/**
 * Shows the ad that the engine asks for at a level.
 */
public interface JNIAdHandler {
    /**
     * AdUtils calls this on the main thread.
     */
    void showChartboost(ChartboostLevel level);
}
