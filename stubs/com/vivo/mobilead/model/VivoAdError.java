package com.vivo.mobilead.model;

/**
 * Stand-in for the vivo ads SDK: why a banner or interstitial ad could not be loaded.
 */
public class VivoAdError {
    private final int mCode;
    private final String mMsg;

    public VivoAdError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getErrorCode() {
        return mCode;
    }

    public String getErrorMsg() {
        return mMsg;
    }
}
