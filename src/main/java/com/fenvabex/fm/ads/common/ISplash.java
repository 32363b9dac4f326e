package com.fenvabex.fm.ads.common;

/**
 * VIVOGenSplashAd ignores countdown, since the SDK times its own splash.
 */
public interface ISplash {
    /** Seconds before the splash closes by itself. */
    void countdown(int countdown);
}
