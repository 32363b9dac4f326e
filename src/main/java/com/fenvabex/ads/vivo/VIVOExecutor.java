/*
 * Drives one activity's ad placements on top of BaseExecutor. The create methods build the banner,
 * interstitial and rewarded ad objects, attach listeners to them and add them to the lists they
 * are given. The show methods then walk the inherited priority lists and stop at the first ad
 * whose show() returns true. The listeners forward numeric codes through WJUtils.call_cpp_back,
 * keep the shared flags isRewardedStart, isShowInter and isCloseBanner, and pass load, buffer,
 * show and click events to tracking. A separate promo interstitial, created in onCreate, is mixed
 * into showInter by a shared exposure counter.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.fenvabex.fm.ads.common.BaseExecutor;
import com.fenvabex.fm.ads.common.IBehavior;
import com.fenvabex.fm.ads.common.IEventListener;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.libpromo.FenvabexPromo;
import com.fenvabex.libpromo.FenvabexPromoInter;
import com.fenvabex.libpromo.view.base.PromoAdActionListener;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.BuildConfigUtils;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.ToastUtils;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.util.VOpenLog;

import java.util.List;

import wj.utils.ExposureCounter;
import wj.utils.WJUtils;

public class VIVOExecutor extends BaseExecutor {

    /**
     * Created and loaded in createPromo. showInter shows it on every promoShowTime-th call, but
     * only when it reports isLoaded().
     */
    private FenvabexPromoInter promoInter;

    /**
     * Rewarded ads used by showRewarded. All three share one event listener, so any of them can
     * raise or clear isRewardedStart.
     */
    private VIVORewardedVideo mRewardedVideo;
    private VIVONatInterAd mRewardedNativeInter;
    private VIVOGenInterAd mRewardedSDKInter;

    /**
     * Per-placement names read by showNewRewarded. They stay null until createRewarded points them
     * at the shared rewarded objects.
     */
    private VIVORewardedVideo mBoxRewardedVideo;
    private VIVONatInterAd mBoxRewardedNativeInter;
    private VIVORewardedVideo mSignRewardedVideo;
    private VIVONatInterAd mSignRewardedNativeInter;
    private VIVORewardedVideo mSettleRewardedVideo;
    private VIVONatInterAd mSettleRewardedNativeInter;
    private VIVONatInterAd mBoxSupplementNativeInter;
    private VIVONatInterAd mSignSupplementNativeInter;
    private VIVONatInterAd mSettleSupplementNativeInter;

    private VIVONatBnAd mNativeBanner;
    private VIVOGenBnAd mSDKBanner;
    private VIVONatInterAd mNativeInter;
    private VIVOGenInterAd mSDKInter;
    private VIVONatInterAd mPromoNativeInter;

    /**
     * Minimum gap in milliseconds between regular inters. It is the channel's InterNatiInterval in
     * seconds times 1000, so 30 gives 30000.
     */
    private int exposureInterval;
    /**
     * Every promoShowTime-th showInter call tries the promo first. A value of 0 or less turns this
     * off; the fallback config sets 6.
     */
    private int promoShowTime;

    public VIVOExecutor(Activity activity) {
        super(activity);
    }

    /**
     * Set on a rewarded START and cleared on CLOSE or REWARDED. While it is true, showInter does
     * nothing.
     */
    private boolean isRewardedStart;

    public boolean isRewardedStart() {
        return isRewardedStart;
    }

    /**
     * Runs once per Application. It initialises AdManager and the vivo ad SDK with the app id,
     * then turns on the SDK's log output.
     */
    public static void init(Application application) {
        AdManager.init();

        VivoAdManager.getInstance().init(application, VIVOIds.APPID);

        VOpenLog.setEnableLog(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createPromo();
    }

    private void createPromo() {
        // Channel info is read here once, so later config changes to these two values are not
        // picked up by this executor.
        exposureInterval = adManager.getChannelManageInfo().getInterNatiInterval() * 1000;
        promoShowTime = adManager.getChannelManageInfo().getInterInterDisInterval();

        FenvabexPromo.init(mHostActivity);
        promoInter = FenvabexPromo.promoInter(mHostActivity);
        // The promo closes itself after a click. The click also sets isClickPromo, which makes the
        // next onResume show mPromoNativeInter.
        promoInter.setCloseAfterClicking(true);
        promoInter.load();
        // These callbacks run only when the host interface reports isUnity. Show, dismiss and
        // click send the same codes that the inter listener sends for START, CLOSE and CLICK.
        promoInter.addPromoActionListener(new PromoAdActionListener.EmptyListener() {
            @Override
            public void onClick() {
                isClickPromo = true;
                if (WJUtils.getInstance().getInterface().isUnity())
                    WJUtils.call_cpp_back(0, "2", 122);
            }

            @Override
            public void onShow() {
                super.onShow();
                if (WJUtils.getInstance().getInterface().isUnity())
                    WJUtils.call_cpp_back(0, "2", 119);
            }

            @Override
            public void onDismiss() {
                super.onDismiss();
                if (WJUtils.getInstance().getInterface().isUnity())
                    WJUtils.call_cpp_back(0, "2", 120);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared only when mPromoNativeInter exists. It is cleared whatever show()
        // returns, so a failed show is not retried on a later resume.
        if (isClickPromo) {
            if (mPromoNativeInter != null) {
                mPromoNativeInter.show();
                isClickPromo = false;
            }
        }
    }


    /**
     * Rewarded ads are available once the build time plus GetFreeEffectCountdown hours has passed.
     * With the fallback value 0 they are available at once; with 24 they open 86,400,000 ms after
     * the build.
     */
    public boolean isRewardedAdsAvailable() {
        return System.currentTimeMillis() - BuildConfigUtils.getBuildTime() >= (adManager.getChannelManageInfo().getGetFreeEffectCountdown() * ONE_HOUR);
    }


    @Override
    protected AdParamInfo buildDefaultParam() {
        AdParamInfo info = new AdParamInfo();

        AdParamInfo.ChannelManageInfo channelInfo = new AdParamInfo.ChannelManageInfo();
        channelInfo.setSplashCloseCountdown(5);
        channelInfo.setSplashOriginPriority("NATIVE");
        channelInfo.setBanIfClickRefresh(true);
        channelInfo.setBanIfDisCloseButt(true);
        channelInfo.setBanOriginPriority("NATIVE|SDK");
        channelInfo.setBanRefreshInterval(45);
        channelInfo.setInterNatiInterval(0);
        channelInfo.setInterCloseCountdown(0);
        channelInfo.setInterInterDisInterval(6);
        channelInfo.setInterOriginPriority("NATIVE|SDK");
        channelInfo.setGetFreeInterCloseCountdown(5);
        channelInfo.setGetFreeEffectCountdown(0);
        channelInfo.setGetFreeOriginPriority("SDK_VIDEO|NATIVE|SDK");
        AdParamInfo.SDKManageInfo sdkInfo = new AdParamInfo.SDKManageInfo();
        sdkInfo.setIfAdOpen(true);
        info.setSdkManageInfo(sdkInfo);
        info.setChannelManageInfo(channelInfo);
        return info;
    }


    /**
     * Time of the last banner close, set by the shared close listener. showBanner compares it
     * against BanButtInterval.
     */
    private long closeBannerTime = 0L;

    @Override
    protected void createRewarded(List list) {
        // START, CLOSE and REWARDED each map to one code and update isRewardedStart. CLICK is
        // checked separately and adds its own code. Every event, these included, is then passed to
        // track.
        IEventListener eventListener = new IEventListener() {
            @Override
            public void onEvent(IBehavior iBehavior, EventEnum eventEnum) {

                if (eventEnum == EventEnum.START) {
                    WJUtils.call_cpp_back(0, "3", 54);
                    isRewardedStart = true;
                } else if (eventEnum == EventEnum.CLOSE) {
                    WJUtils.call_cpp_back(0, "3", 55);
                    isRewardedStart = false;
                } else if (eventEnum == EventEnum.REWARDED) {
                    WJUtils.call_cpp_back(0, "3", 53);
                    isRewardedStart = false;
                }

                if (eventEnum == EventEnum.CLICK)
                    WJUtils.call_cpp_back(0, "3", 122);
                track(eventEnum, iBehavior.position());
            }
        };

        VIVORewardedVideo.OnVideoCloseLisenter listener = new VIVORewardedVideo.OnVideoCloseLisenter() {
            @Override
            public void onClose() {
                //激励视频关闭回调
            }
        };
        mRewardedVideo = new VIVORewardedVideo(mHostActivity);
        mRewardedVideo.setPosId(VIVOIds.VIDEO);
        mRewardedVideo.addAdEventListener(eventListener);
        mRewardedVideo.setOnVideoCloseLisenter(listener);
        list.add(mRewardedVideo);

        // The rewarded native inter takes its close countdown and exposure delay from the GetFree
        // settings, not the Inter ones.
        mRewardedNativeInter = new VIVONatInterAd(mHostActivity);
        mRewardedNativeInter.setPosId(VIVOIds.VIDEO_NAT_INTER);
        mRewardedNativeInter.setRewardAd(true);
        mRewardedNativeInter.btCountdown(adManager.getChannelManageInfo().getGetFreeInterCloseCountdown());
        mRewardedNativeInter.btExposureDelay(adManager.getChannelManageInfo().getGetFreeDelayCloseCountdown());
        mRewardedNativeInter.addAdEventListener(eventListener);
        list.add(mRewardedNativeInter);

        mRewardedSDKInter = new VIVOGenInterAd(mHostActivity);
        mRewardedSDKInter.setPosId(VIVOIds.VIDEO_GEN_INTER);
        mRewardedSDKInter.setRewardAd(true);
        mRewardedSDKInter.addAdEventListener(eventListener);
        list.add(mRewardedSDKInter);

        // The sign, box and settle placements are served by the rewarded video and the rewarded
        // native inter.
        mSignRewardedVideo = mBoxRewardedVideo = mSettleRewardedVideo = mRewardedVideo;
        mSignRewardedNativeInter = mBoxRewardedNativeInter = mSettleRewardedNativeInter = mRewardedNativeInter;
    }

    private boolean isCloseBanner = false;
    private boolean isClickPromo = false;
    //新的逻辑
    private boolean isPayNewReward = false;

    private boolean isShowInter = false;

    @Override
    protected void createInter(List list) {
        // Shared by mNativeInter, mPromoNativeInter and mSDKInter. Codes are forwarded only when
        // isUnity is true, but the flag update and tracking below run for every event.
        IEventListener interListener = new IEventListener() {
            @Override
            public void onEvent(IBehavior iBehavior, EventEnum eventEnum) {
                {
                    if (WJUtils.getInstance().getInterface().isUnity()) {
                        if (eventEnum == EventEnum.START) {
                            WJUtils.call_cpp_back(0, "2", 119);
                        } else if (eventEnum == EventEnum.CLOSE) {
                            WJUtils.call_cpp_back(0, "2", 120);
                        } else if (eventEnum == EventEnum.EXPOSURE) {
                        } else if (eventEnum == EventEnum.LOAD_FAILED) {
                        } else if (eventEnum == EventEnum.CLICK) {
                            WJUtils.call_cpp_back(0, "2", 122);
                        } else if (eventEnum == EventEnum.EXPOSURE_ERROR) {

                        }
                    }

                    // EXPOSURE sets the flag and only CLOSE or DESTROY clears it, so events of the
                    // other inters sharing this listener leave it set.
                    if (eventEnum == EventEnum.EXPOSURE) {
                        isShowInter = true;
                    } else if (eventEnum == EventEnum.CLOSE || eventEnum == EventEnum.DESTROY) {
                        isShowInter = false;
                    }

                    track(eventEnum, iBehavior.position());
                }
            }
        };

        mNativeInter = new VIVONatInterAd(mHostActivity);
        mNativeInter.setPosId(VIVOIds.NAT_INTER);
        mNativeInter.btCountdown(adManager.getChannelManageInfo().getInterCloseCountdown());
        mNativeInter.btExposureDelay(adManager.getChannelManageInfo().getInterDelayCloseCountdown());
        mNativeInter.addAdEventListener(interListener);
        list.add(mNativeInter);

        mPromoNativeInter = new VIVONatInterAd(mHostActivity);
        mPromoNativeInter.setPosId(VIVOIds.SUPPLEMENT_PROMO_INTER);
        // The promo inter has a zero countdown and zero exposure delay, unlike mNativeInter, which
        // reads both from channel settings.
        mPromoNativeInter.btCountdown(0);
        mPromoNativeInter.btExposureDelay(0);
        mPromoNativeInter.addAdEventListener(interListener);
        list.add(mPromoNativeInter);

        mSDKInter = new VIVOGenInterAd(mHostActivity);
        mSDKInter.setPosId(VIVOIds.GEN_INTER);
        mSDKInter.addAdEventListener(interListener);
        list.add(mSDKInter);
    }

    @Override
    protected void createBanner(List list) {

        // Banner events are only tracked; nothing is forwarded through call_cpp_back.
        IEventListener bannerListener = new IEventListener() {
            @Override
            public void onEvent(IBehavior iBehavior, EventEnum eventEnum) {
                track(eventEnum, iBehavior.position());
            }
        };

        // One close listener serves both banners. Closing either banner starts the cooldown that
        // showBanner checks.
        OnBannerCloseLisenter lisenter = new OnBannerCloseLisenter() {
            @Override
            public void onClose() {
                isCloseBanner = true;
                closeBannerTime = System.currentTimeMillis();
            }
        };

        mNativeBanner = new VIVONatBnAd(mHostActivity);
        mNativeBanner.setPosId(VIVOIds.NAT_BANNER);
        //附加的关闭按钮是否可见
        mNativeBanner.btVisible(adManager.getChannelManageInfo().isBanIfDisCloseButt());
        //广告刷新间隔
        mNativeBanner.dataRefreshInterval(adManager.getChannelManageInfo().getBanRefreshInterval());
        //广告是否支持点击刷新
        mNativeBanner.funRefreshAvailable(adManager.getChannelManageInfo().isBanIfClickRefresh());
        mNativeBanner.addAdEventListener(bannerListener);
        mNativeBanner.setOnBannerCloseLisenter(lisenter);
        list.add(mNativeBanner);

        mSDKBanner = new VIVOGenBnAd(mHostActivity);
        mSDKBanner.setPosId(VIVOIds.GEN_BANNER);
        //广告刷新间隔
        mSDKBanner.dataRefreshInterval(adManager.getChannelManageInfo().getBanRefreshInterval());
        mSDKBanner.addAdEventListener(bannerListener);
        mSDKBanner.setOnBannerCloseLisenter(lisenter);
        list.add(mSDKBanner);

    }


    @Override
    public void showInter() {
        // isShowInter is true after EXPOSURE until CLOSE or DESTROY. This keeps a second inter
        // from stacking on one that is on screen.
        if (isShowInter) {
            LogUtils.I("is already inter not show");
            return;
        }

        // A rewarded ad that is playing blocks inters. The flag comes from the rewarded listener
        // in createRewarded.
        if (isRewardedStart) {
            LogUtils.I("rewarded video is playing");
            return;
        }

        // The counter goes up before the promo check and before the disabled and cooldown checks.
        // Calls that later return early still count toward the promo cycle.
        ExposureCounter.plus();

        // With promoShowTime 6, calls 6, 12, 18 and so on try the promo. If it is not loaded, the
        // call falls through to the regular inters. A promo show skips isDisabled and the
        // cooldown, and it does not stamp the last show time.
        if (promoShowTime > 0
                && ExposureCounter.getShowCount() % promoShowTime == 0) {
            LogUtils.I("show promo ad.");
            if (promoInter.isLoaded()) {
                promoInter.show();
                return;
            }
        }

        if (isDisabled()) return;

        // Cooldown check. With exposureInterval 0 (the fallback) it never blocks; with 30000 it
        // blocks for 30 s after the last regular inter shown.
        if (System.currentTimeMillis() - ExposureCounter.getLastShowTime() < exposureInterval) {
            LogUtils.I("inter isn't cd finish.");
            return;
        }

        // Types are tried in priority order. Only a successful show stamps the last show time, and
        // names other than NATIVE and SDK are ignored.
        if (interPriority != null) {
            for (String type : interPriority) {
                switch (type) {
                    case "NATIVE":
                        if (mNativeInter.show()) {
                            ExposureCounter.updateLastShowTime();
                            return;
                        }
                        break;
                    case "SDK":
                        if (mSDKInter.show()) {
                            ExposureCounter.updateLastShowTime();
                            return;
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void showBanner() {
        if (isDisabled()) return;

        {
            if (isCloseBanner) {
                // BanButtInterval is in seconds. For example, with 10 a banner closed at time t
                // stays hidden until t + 10000 ms.
                int period = adManager.getChannelManageInfo().getBanButtInterval() * 1000;
                if (System.currentTimeMillis() - closeBannerTime < period) {
                    LogUtils.I("banner close cd..");
                    return;
                }
            }

            // Reached once the cooldown is over or no close happened. It resets the flag so the
            // next call skips the time check.
            isCloseBanner = false;

            if (bannerPriority != null) {
                // new Handler() binds to the calling thread's Looper, so this must be called on a
                // thread that has one. The pick runs 100 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (String type : bannerPriority) {
                            switch (type) {
                                case "NATIVE":
                                    if (mNativeBanner.show()) {
                                        // Showing one kind closes the other, so at most one banner
                                        // type stays up after a successful show.
                                        mSDKBanner.close();
                                        return;
                                    }
                                    break;
                                case "SDK":
                                    if (mSDKBanner.show()) {
                                        mNativeBanner.close();
                                        return;
                                    }
                                    break;
                            }
                        }
                    }
                }, 100);

            }
        }
    }

    @Override
    public void hideBanner() {
        if (isDisabled()) return;

        {
            // Closes both kinds regardless of which one is showing.
            mSDKBanner.close();
            mNativeBanner.close();
        }
    }


    /**
     * Placement codes accepted by showNewRewarded. Any other value matches no case and goes
     * straight to the toast.
     */
    public static final int _ACTION_VOID_SIGN_PLAY_VIDEO = 138;
    public static final int _ACTION_VOID_BOX_PLAY_VIDEO = 139;
    public static final int _ACTION_VOID_SETTLE_PLAY_VIDEO = 140;

    private int mPlayVideoType;

    //新的激励逻辑
    public void showNewRewarded(int playVideoType) {
        if (isDisabled()) return;

        // When rewarded ads are not yet available, the caller gets the codes the rewarded listener
        // sends for START, REWARDED and CLOSE, in that order, with no ad shown.
        if (!isRewardedAdsAvailable()) {
            WJUtils.call_cpp_back(0, "3", 54);
            WJUtils.call_cpp_back(0, "3", 53);
            WJUtils.call_cpp_back(0, "3", 55);
            return;
        }
        isPayNewReward = true;
        mPlayVideoType = playVideoType;
        LogUtils.D("showNewRewarded type = " + playVideoType);
        // The sign, box and settle ad fields are assigned in createRewarded.
        switch (playVideoType) {
            case _ACTION_VOID_SIGN_PLAY_VIDEO:
                if (mSignRewardedVideo.show()) return;

                if (mSignRewardedNativeInter.show()) return;
                break;
            case _ACTION_VOID_BOX_PLAY_VIDEO:
                if (mBoxRewardedVideo.show()) return;

                if (mBoxRewardedNativeInter.show()) return;
                break;
            case _ACTION_VOID_SETTLE_PLAY_VIDEO:
                if (mSettleRewardedVideo.show()) return;

                if (mSettleRewardedNativeInter.show()) return;
                break;
        }

        // Reached only when nothing showed. The toast is a loading message if the device is
        // connected and a network-error message if not.
        if (DeviceUtils.isNetworkConnected()) {
            ToastUtils.show("正在获取...");
        } else {
            ToastUtils.show("网络错误，请连接网络后重试。");
        }
    }

    //激励
    @Override
    public void showRewarded() {
        if (isDisabled()) return;

        if (!isRewardedAdsAvailable()) {
            WJUtils.call_cpp_back(0, "3", 54);
            WJUtils.call_cpp_back(0, "3", 53);
            WJUtils.call_cpp_back(0, "3", 55);
            return;
        }

        {
            // Walks rewardPriority and returns on the first ad that shows. SDK_VIDEO is the only
            // name taken from a constant; the fallback order is video, native, SDK.
            isPayNewReward = false;
            if (rewardPriority != null) {
                for (String type : rewardPriority) {
                    switch (type) {
                        case SDK_VIDEO:
                            if (mRewardedVideo.show()) return;
                            break;
                        case "NATIVE":
                            if (mRewardedNativeInter.show()) return;
                            break;
                        case "SDK":
                            if (mRewardedSDKInter.show()) return;
                            break;
                    }
                }
            }

            if (DeviceUtils.isNetworkConnected()) {
                ToastUtils.show("正在获取...");
            } else {
                ToastUtils.show("网络错误，请连接网络后重试。");
            }
        }
    }

    @Override
    public void removeAllAd() {
        // Only the banners and the two regular inters are destroyed here; the rewarded ads and the
        // promo inter are left alone. Each null check covers the case where the matching create
        // method has not run.
        if (mNativeBanner != null) mNativeBanner.onDestroy();
        if (mSDKBanner != null) mSDKBanner.onDestroy();
        if (mNativeInter != null) mNativeInter.onDestroy();
        if (mSDKInter != null) mSDKInter.onDestroy();

        hideBanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the promo state for this activity after the base class has finished its own
        // teardown.
        FenvabexPromo.destroy(mHostActivity);
    }


    @Override
    public String bannerIsShown() {
        // Returns "Y" if either banner reports isAdShown() and "N" otherwise, including when ads
        // are disabled.
        if (isDisabled()) return "N";

        {
            if (mSDKBanner != null && mSDKBanner.isAdShown()) {
                return "Y";
            } else if (mNativeBanner != null && mNativeBanner.isAdShown()) {
                return "Y";
            }
        }

        return "N";
    }

    @Override
    public String getBannerWH() {
        if (isDisabled()) return "{0,0}";

        {
            // The SDK banner is checked before the native one, matching the order used in
            // bannerIsShown.
            if (mSDKBanner != null && mSDKBanner.isAdShown()) {
                return mSDKBanner.getAdWH();
            } else if (mNativeBanner != null && mNativeBanner.isAdShown()) {
                return mNativeBanner.getAdWH();
            }
        }
        // Fallback size when no banner is shown: width 100 and a height of 55 dp converted to
        // pixels by ConvertUtils, formatted as "{w,h}".
        return "{100," + ConvertUtils.dip2px(55.0F) + "}";
    }

    @Override
    public String rewardedIsLoaded() {
        // Returns "1" if any of the three rewarded ads has loaded and "0" only if none has. The
        // sign, box and settle aliases point to the same objects, so they add nothing here.
        if (!mRewardedVideo.isAdLoaded() && !mRewardedSDKInter.isAdLoaded() && !mRewardedNativeInter.isAdLoaded()) {
            return "0";
        } else {
            return "1";
        }
    }

    public String interIsLoaded() {
        // Counts only mSDKInter and mNativeInter; the promo native inter and the promo are left
        // out.
        if (!mSDKInter.isAdLoaded() && !mNativeInter.isAdLoaded()) {
            return "0";
        } else {
            return "1";
        }
    }

    /**
     * Maps four events to tracking labels: LOAD to get, LOAD_SUCCESS to buffer, EXPOSURE to show
     * and CLICK to click. Any other event is not tracked.
     */
    private void track(EventEnum eventEnum, PositionEnum positionEnum) {
        switch (eventEnum) {
            case LOAD:
                FenvabexTracking.trackOuterAdEvent("get", positionEnum.str);
                break;
            case LOAD_SUCCESS:
                FenvabexTracking.trackOuterAdEvent("buffer", positionEnum.str);
                break;
            case EXPOSURE:
                FenvabexTracking.trackOuterAdEvent("show", positionEnum.str);
                break;
            case CLICK:
                FenvabexTracking.trackOuterAdEvent("click", positionEnum.str);
                break;
        }
    }

    /**
     * Milliseconds in one hour, used to scale GetFreeEffectCountdown in isRewardedAdsAvailable.
     */
    private static final long ONE_HOUR = 60 * 60 * 1000;

    /**
     * Kept as a compile-time constant so it can be used as a case label in showRewarded.
     */
    private static final String SDK_VIDEO = "SDK_VIDEO";

    private static final long SHOW_BANNER_INTERVAL = 30 * 1000;
}
