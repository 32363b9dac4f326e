package com.fenvabex.ads.vivo;

import com.fenvabex.utils.AppInfoUtils;

/**
 * vivo配置id管理
 */

public class VIVOIds {
    
    /**补充推广插屏id*/
    static final String SUPPLEMENT_PROMO_INTER = AppInfoUtils.getMetaDataString("VIVO_SUPPLEMENT_PROMO_INTER_ID");
    
    /**原生插屏id*/
    static final String NAT_INTER = AppInfoUtils.getMetaDataString("VIVO_NATIVE_INTERSTITIAL_ID");
    
    /**原生banner id*/
    static final String NAT_BANNER = AppInfoUtils.getMetaDataString("VIVO_NATIVE_BANNER_ID");
    
    /**原生splash id*/
    static final String NAT_SPLASH = AppInfoUtils.getMetaDataString("VIVO_NATIVE_SPLASH_ID");
    
    /**模板视频插屏id*/
    static final String VIDEO_GEN_INTER = AppInfoUtils.getMetaDataString("VIVO_REWARDED_SDK_INTERSTITIAL_ID");

    /**原生视频插屏id*/
    static final String VIDEO_NAT_INTER = AppInfoUtils.getMetaDataString("VIVO_REWARDED_NATIVE_INTERSTITIAL_ID");

    /**模板视频id*/
    static final String VIDEO = AppInfoUtils.getMetaDataString("VIVO_REWARDED_SDK_VIDEO_ID");
    
    /**模板插屏id*/
    static final String GEN_INTER = AppInfoUtils.getMetaDataString("VIVO_SDK_INTERSTITIAL_ID");
    
    /**模板banner id*/
    static final String GEN_BANNER = AppInfoUtils.getMetaDataString("VIVO_SDK_BANNER_ID");
    
    /**模板splash id*/
    static final String GEN_SPLASH = AppInfoUtils.getMetaDataString("VIVO_SDK_SPLASH_ID");
    
    /**APPID*/
    public static final String APPID = AppInfoUtils.getMetaDataString("VIVO_AD_APP_ID");
}
