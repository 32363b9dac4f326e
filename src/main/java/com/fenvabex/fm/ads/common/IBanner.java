package com.fenvabex.fm.ads.common;

public interface IBanner {
    void close();

    boolean isAdShown();

    /** Whether the extra close button shows. */
    void btVisible(boolean visible);

    /**
     * Refresh interval of the banner, in seconds.
     */
    void dataRefreshInterval(int second);

    /** "{width,height}" of the shown banner. */
    String getAdWH();

    void funRefreshAvailable(boolean available);
}
