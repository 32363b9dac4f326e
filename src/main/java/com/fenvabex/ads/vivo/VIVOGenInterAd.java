/*
 * Wraps a vivo SDK interstitial. onCreate builds one VivoInterstitialAd from the position id, with
 * this object as its listener, and starts loading. show() displays the ad when isAdLoaded()
 * reports one, and SDK callbacks become events. After each close the same object loads again so
 * the next show() has an ad; a null or "****" id leaves mInter null, so load() sends nothing and
 * show() returns false.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.text.TextUtils;

import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.IInterstitial;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.utils.LogUtils;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.interstitial.VivoInterstitialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

/**
 * vivo 通用插屏
 */

public class VIVOGenInterAd extends BaseAdsImp implements IInterstitial,IAdListener {

    VIVOGenInterAd(Activity hostActivity) {
        super(hostActivity);
    }
    /**
     * Created once in onCreate and reused for every load; null means the id was rejected.
     */
    private VivoInterstitialAd mInter;

    @Override
    public void onCreate() {
        super.onCreate();
        if (null == getPosId() || TextUtils.equals("****", getPosId())) {
            return;
        }
        InterstitialAdParams.Builder interParams = new InterstitialAdParams.Builder(getPosId());
        mInter = new VivoInterstitialAd(getHostActivity(), interParams.build(), this);
        load();
    }


    @Override
    public void load() {
        // LOAD is reported only when a request is actually sent.
        if (null != mInter) {
            event(EventEnum.LOAD);
            mInter.load();
        }
    }

    @Override
    public boolean show() {
        // When an ad is loaded but mInter is null, false is returned without reloading; when
        // nothing is loaded, a reload starts and false is returned.
        if (isAdLoaded()) {
            if (null != mInter) {
                mInter.showAd();
                // START follows the showAd call, while EXPOSURE arrives later through onAdShow.
                event(EventEnum.START);
                return true;
            }
        }else  {
            load();
        }
        return false;
    }

    /**
     * Countdown, exposure cooldown, promo exposure time and exposure delay settings are accepted
     * but have no effect on this placement.
     */
    @Override
    public void btCountdown(int second) {

    }

    @Override
    public PositionEnum position() {
        return PositionEnum.INTERSTITIAL;
    }

    @Override
    public PlatformEnum platform() {
        return PlatformEnum.VIVO;
    }

    @Override
    public ImplementWayEnum origin() {
        return ImplementWayEnum.SDK;
    }

    @Override
    public void exposureCD(int millisecond) {

    }

    @Override
    public void promoExposureTime(int second) {

    }

    @Override
    public void btExposureDelay(int second) {

    }

    @Override
    public void onAdShow() {
        event(EventEnum.EXPOSURE);
        // A rewarded placement also reports REWARDED, as soon as the interstitial is shown.
        if (isRewardAd())
            event(EventEnum.REWARDED);
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        LogUtils.E("load failed: code = " + vivoAdError.getErrorCode() + "  errmsg = " + vivoAdError.getErrorMsg());
        event(EventEnum.LOAD_FAILED);
    }

    @Override
    public void onAdReady() {
        event(EventEnum.LOAD_SUCCESS);
    }

    @Override
    public void onAdClick() {
        event(EventEnum.CLICK);
    }

    @Override
    public void onAdClosed() {
        // Reloading right after the close readies the next interstitial for a later show().
        event(EventEnum.CLOSE);
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // DESTROY is reported only if onCreate created the interstitial.
        if (null != mInter) {
            event(EventEnum.DESTROY);
        }
    }
}
