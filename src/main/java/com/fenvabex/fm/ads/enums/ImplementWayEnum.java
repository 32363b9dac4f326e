package com.fenvabex.fm.ads.enums;

/**
 * SDK: the ad network draws the ad; NATIVE: the module draws the network's data.
 */
public enum ImplementWayEnum {
    /**
     * Reported through IBehavior.origin(); VIVOGenSplashAd reports SDK.
     */
    SDK,
    NATIVE
}
