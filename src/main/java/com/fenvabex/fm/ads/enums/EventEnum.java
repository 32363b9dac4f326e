package com.fenvabex.fm.ads.enums;

/**
 * What an ad unit reports to its listeners.
 */
public enum EventEnum {
    /**
     * Only LOAD_SUCCESS, LOAD_FAILED, START and DESTROY change the BaseAdsImp loaded flag.
     */
    LOAD,
    LOAD_SUCCESS,
    LOAD_FAILED,
    START,
    EXPOSURE,
    EXPOSURE_ERROR,
    CLICK,
    CLOSE,
    REWARDED,
    DESTROY
}
