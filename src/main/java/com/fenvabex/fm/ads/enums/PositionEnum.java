package com.fenvabex.fm.ads.enums;

/**
 * Where an ad shows; str is the name that tracking reports.
 */
public enum PositionEnum {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    VIDEO("video"),
    SPLASH("splash");

    /**
     * Kept apart from the constant's name, so renaming a constant leaves the reported name
     * unchanged.
     */
    public final String str;

    PositionEnum(String str) {
        this.str = str;
    }
}
