/*
 * Owns every ad unit of one channel. onCreate reads the priorities from the owner's settings, lets
 * subclasses fill the list with rewarded, interstitial and banner units in that order, then runs
 * each unit's onCreate. Param changes and each life-cycle call then go to every unit in the same
 * order.
 */
package com.fenvabex.fm.ads.common;

import android.app.Activity;

import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.fm.ads.mg.AdParamInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a channel's ad units and passes the game's requests and life cycle to them. The
 * priorities list ad types in the order they are tried.
 */
public abstract class BaseExecutor {
    protected Activity mHostActivity;
    protected AdManager adManager;
    protected List<String> bannerPriority;
    protected List<String> interPriority;
    protected List<String> rewardPriority;

    private final List<BaseAdsImp> mAds = new ArrayList<>();

    public BaseExecutor(Activity activity) {
        mHostActivity = activity;
    }

    public void onCreate() {
        // Keyed by this executor; buildDefaultParam runs on every call, but only the first result
        // is kept.
        adManager = AdManager.getInstance(this, buildDefaultParam());
        AdParamInfo.ChannelManageInfo info = adManager.getChannelManageInfo();
        // "a|b" becomes [a, b]; an unset setting gives a null list.
        bannerPriority = split(info.getBanOriginPriority());
        interPriority = split(info.getInterOriginPriority());
        rewardPriority = split(info.getGetFreeOriginPriority());

        createRewarded(mAds);
        createInter(mAds);
        createBanner(mAds);
        for (BaseAdsImp ad : mAds) {
            ad.onCreate();
        }
    }

    private static List<String> split(String priority) {
        // The bar is escaped because split takes a regex; the returned list is fixed-size.
        return priority == null ? null : Arrays.asList(priority.split("\\|"));
    }

    /** Ads are off when the SDK settings say so. */
    protected boolean isDisabled() {
        // Also true before onCreate, and by default, since ifAdOpen starts false.
        return adManager == null || !adManager.getSdkManageInfo().isIfAdOpen();
    }

    /**
     * Hands the same param to each unit; banner placement reads it through bannerIsTop.
     */
    public void param(String param) {
        for (BaseAdsImp ad : mAds) {
            ad.param(param);
        }
    }

    public void onStart() {
        for (BaseAdsImp ad : mAds) {
            ad.onStart();
        }
    }

    public void onStop() {
        for (BaseAdsImp ad : mAds) {
            ad.onStop();
        }
    }

    public void onPause() {
        for (BaseAdsImp ad : mAds) {
            ad.onPause();
        }
    }

    public void onResume() {
        for (BaseAdsImp ad : mAds) {
            ad.onResume();
        }
    }

    public void onDestroy() {
        for (BaseAdsImp ad : mAds) {
            ad.onDestroy();
        }
    }

    protected abstract AdParamInfo buildDefaultParam();

    protected abstract void createRewarded(List list);

    protected abstract void createInter(List list);

    protected abstract void createBanner(List list);

    public abstract void showInter();

    public abstract void showBanner();

    public abstract void hideBanner();

    public abstract void showRewarded();

    public abstract void removeAllAd();

    public abstract String bannerIsShown();

    public abstract String getBannerWH();

    public abstract String rewardedIsLoaded();
}
