/*
 * Stand-in for the vivo ads SDK: why a native or splash ad could not be loaded.
 */
package com.vivo.ad.model;

public class AdError {
    private final int mCode;
    private final String mMsg;

    public AdError(int code, String msg) {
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
