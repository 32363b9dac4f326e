package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.text.TextUtils;

import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.ISplash;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.utils.LogUtils;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.splash.SplashAdListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

/**
 * vivo SDK splash. onCreate loads it into the shared overlay, where it shows itself as soon as it
 * arrives: LOAD_SUCCESS and EXPOSURE when it is on screen, CLICK, CLOSE once when it ends, and
 * LOAD_FAILED when it fails or the id is missing.
 */
public class VIVOGenSplashAd extends BaseAdsImp implements ISplash, SplashAdListener {

    VIVOGenSplashAd(Activity hostActivity) {
        super(hostActivity);
    }

    private VivoSplashAd mSplash;
    private boolean mShown;
    private boolean mClicked;
    private boolean mClosed;

    @Override
    public void onCreate() {
        super.onCreate();
        // A null id or the literal "****" counts as no id: nothing is requested, and LOAD_FAILED
        // is sent without a LOAD before it.
        if (null == getPosId() || TextUtils.equals("****", getPosId())) {
            LogUtils.D("sdk splash id is empty");
            event(EventEnum.LOAD_FAILED);
            return;
        }
        load();
    }

    @Override
    public void load() {
        // Reloading destroys the previous SDK splash first, so two splashes never load into the
        // overlay at once.
        if (null != mSplash) {
            mSplash.destroy();
        }
        // LOAD leaves isAdLoaded unchanged; only LOAD_SUCCESS from onADPresent sets it.
        event(EventEnum.LOAD);
        SplashAdParams.Builder builder = new SplashAdParams.Builder(getPosId());
        mSplash = new VivoSplashAd(getHostActivity(), this, builder.build());
        // Loads into the overlay that the activity's other ads share.
        mSplash.loadAd(getRootViewGroup());
    }

    @Override
    public boolean show() {
        // The SDK splash shows itself once loaded; this only tells whether it did.
        return mShown;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A click may have left the game for the ad; coming back ends the splash.
        if (mClicked) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // DESTROY is sent only when an SDK splash exists, and it clears isAdLoaded.
        if (null != mSplash) {
            mSplash.destroy();
            mSplash = null;
            event(EventEnum.DESTROY);
        }
    }

    /**
     * Both a dismiss and a return after a click end here; mClosed makes CLOSE go out once even
     * when both happen.
     */
    private void finish() {
        if (null != mSplash) {
            mSplash.destroy();
        }
        if (!mClosed) {
            mClosed = true;
            event(EventEnum.CLOSE);
        }
    }

    @Override
    public void countdown(int countdown) {
        // The SDK splash keeps its own display time.
    }

    @Override
    public PositionEnum position() {
        return PositionEnum.SPLASH;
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
    public void onADPresent() {
        // Set before the events, so a listener calling show() during LOAD_SUCCESS already gets
        // true.
        mShown = true;
        // The SDK reports only that the splash is on screen, so load success and exposure are sent
        // together, success first.
        event(EventEnum.LOAD_SUCCESS);
        event(EventEnum.EXPOSURE);
    }

    @Override
    public void onADClicked() {
        // Kept so that onResume can end the splash when the player comes back from the ad.
        mClicked = true;
        event(EventEnum.CLICK);
    }

    @Override
    public void onADDismissed() {
        // Takes the same path as a return after a click, so CLOSE is never sent twice.
        finish();
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtils.E("sdk splash failed: " + adError.getErrorCode() + " | " + adError.getErrorMsg());
        // Only LOAD_FAILED is sent on this path; no CLOSE follows it.
        event(EventEnum.LOAD_FAILED);
    }
}
