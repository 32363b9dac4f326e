/*
 * Splash activity that picks between a vivo SDK splash and a native splash according to the
 * channel's origin priority. The SDK splash falls back to the native one when it fails to load or
 * show, and the native splash moves on when it fails or closes. Both report their events through
 * track(). When no priority matches, the activity jumps straight to the next screen.
 */
package com.fenvabex.ads.vivo;

import android.os.Handler;

import com.fenvabex.fm.ads.BaseSplashAdActivity;
import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.IBehavior;
import com.fenvabex.fm.ads.common.IEventListener;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.fm.utils.IntentUtils;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.BuildConfigUtils;

public class VIVOSplashActivity extends BaseSplashAdActivity {

    private BaseAdsImp sdkSplash;

    @Override
    protected AdParamInfo buildDefaultParam() {
        AdParamInfo info = new AdParamInfo();
        AdParamInfo.ChannelManageInfo manageInfo = new AdParamInfo.ChannelManageInfo();

        // 开屏广告--关闭倒计时
        manageInfo.setSplashCloseCountdown(5);

        // 设置开屏原始广告源
        manageInfo.setSplashOriginPriority("SDK");

        AdParamInfo.SDKManageInfo sdkManageInfo = new AdParamInfo.SDKManageInfo();
        // 是否展示广告
        sdkManageInfo.setIfAdOpen(true);
        info.setSdkManageInfo(sdkManageInfo);

        info.setChannelManageInfo(manageInfo);
        return info;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        String splashOriginPriority = adManager.getChannelManageInfo().getSplashOriginPriority();

        // The priority must not be null, since a switch on a null String throws
        // NullPointerException.
        switch (splashOriginPriority) {
            case "SDK":
                // The SDK splash is created 100 ms later on the current thread's looper rather
                // than inside onCreate.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createAndShowSdkSplash();
                    }
                }, 100);
                break;
            case "NATIVE":
                // 横屏还是竖屏？
                setRequestedOrientation(BuildConfigUtils.getScreenOrientation());
                createAndShowNativeSplash();
                break;
            default:
        	    IntentUtils.getsInstance().jumpSplashNextAct(this);
                break;
        }
    }

    private void createAndShowSdkSplash() {
        sdkSplash = new VIVOGenSplashAd(this);
        sdkSplash.setPosId(VIVOIds.GEN_SPLASH);
        sdkSplash.addAdEventListener(new IEventListener() {
            @Override
            public void onEvent(IBehavior entity, EventEnum event) {
                // A failed SDK load or exposure falls back to the native splash instead of leaving
                // the activity; only CLOSE moves on to the next screen.
                if (event == EventEnum.LOAD_FAILED || event == EventEnum.EXPOSURE_ERROR) {
                    createAndShowNativeSplash();
                }

                if (event == EventEnum.CLOSE) {
                    next();
                }

                // Every event is tracked, including those that also triggered fallback or
                // navigation.
                track(event, entity.position());
            }
        });
        sdkSplash.onCreate();
    }

    private void createAndShowNativeSplash() {
        VIVONativeSplashAd nativeSplashAdvert = new VIVONativeSplashAd(this);
        nativeSplashAdvert.setPosId(VIVOIds.NAT_SPLASH);
        nativeSplashAdvert.addAdEventListener(new IEventListener() {
            @Override
            public void onEvent(IBehavior entity, EventEnum event) {
                // The native splash is the last option, so failure is handled like a close and
                // moves on.
                if (event == EventEnum.EXPOSURE_ERROR || event == EventEnum.LOAD_FAILED || event == EventEnum.CLOSE) {
                    next();
                }

                track(event, entity.position());
            }
        });
        // The close countdown comes from channel info, which buildDefaultParam sets to 5.
        nativeSplashAdvert.countdown(adManager.getChannelManageInfo().getSplashCloseCountdown());
        nativeSplashAdvert.onCreate();
    }

    @Override
    protected void configScreenOrientation() {
        // 横屏还是竖屏？
        setRequestedOrientation(BuildConfigUtils.getScreenOrientation());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the SDK splash gets onResume, because the native splash is not kept in a field.
        if (sdkSplash != null) {
            sdkSplash.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    void track(EventEnum event, PositionEnum position) {
        // Maps four events to tracking names (LOAD to get, LOAD_SUCCESS to buffer, EXPOSURE to
        // show, CLICK to click); other events, such as CLOSE, are not tracked.
        switch (event) {
            case LOAD:
                FenvabexTracking.trackOuterAdEvent("get", position.str);
                break;
            case LOAD_SUCCESS:
                FenvabexTracking.trackOuterAdEvent("buffer", position.str);
                break;
            case EXPOSURE:
                FenvabexTracking.trackOuterAdEvent("show", position.str);
                break;
            case CLICK:
                FenvabexTracking.trackOuterAdEvent("click", position.str);
                break;
        }
    }
}
