/*
 * Stand-in for the vivo ads SDK: why a banner or interstitial ad could not be loaded.
 */
package com.vivo.mobilead.model;

import com.vivo.ad.model.AdError;

public class VivoAdError extends AdError {
    public VivoAdError(int code, String msg) {
        super(code, msg);
    }
}
