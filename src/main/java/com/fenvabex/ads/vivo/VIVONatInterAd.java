/*
 * Shows a vivo native ad as an interstitial overlay built from VIVONatInterView. onCreate builds
 * the VivoNativeAd loader and the view, styles the close button and starts the first load.
 * onADLoaded caches the first response, and show() renders that cache through intoView, then
 * starts the close-button countdown and reports start and exposure. A click on the ad sets
 * mClicked and reloads, so the next response is rendered at once into the same view. close() hides
 * the ad and loads again so a fresh response is ready for the next show().
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.fenvabex.fm.ads.OVNativeLayout;
import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.IInterstitial;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.libraryvivounit.R;
import com.fenvabex.utils.LogUtils;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.util.List;

public class VIVONatInterAd extends BaseAdsImp implements IInterstitial, OVNativeLayout.AdCountDownListener, NativeAdListener,VIVONatInterView.AdCountDownListener {
    /**
     * Set by intoView only when a layout branch matched and drew the ad; show() returns it and
     * starts the countdown only when it is true.
     */
    private boolean isIntoView = false;
    private VivoNativeAd mInter;
    private VIVONatInterView mAdView;
    /**
     * True between a click-triggered reload and its result, so onADLoaded renders the new response
     * directly instead of only caching it; cleared on success, on a null first entry and in
     * onNoAD.
     */
    private boolean mClicked;
    private NativeResponse mAdDataCached;
    /**
     * Raw screen coordinates of the last touch release, written by the touch listener and passed
     * to NativeResponse.onClicked.
     */
    private int mUpX = 0;
    private int mUpY = 0;
    /**
     * Values pushed in through exposureCD, btCountdown and btExposureDelay; the last two are read
     * only once, in onCreate, so they must be set before it runs to affect the close-button
     * timers.
     */
    private int mShowCD;
    private int mCountDownTime;
    private int mDelayShowCount;

    VIVONatInterAd(Activity context) {
        super(context);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Without a position id no loader or view is built, and load() then does nothing.
        if (getPosId() != null && !TextUtils.equals("****", getPosId())) {
            NativeAdParams.Builder builder = new NativeAdParams.Builder(getPosId());

            mInter = new VivoNativeAd(getHostActivity(), builder.build(), this);

            mAdView = new VIVONatInterView(getHostActivity(), position());

            // Clicking the 24 by 24 close control runs close(), which reports, hides and reloads.
            mAdView.close().height(24, true).width(24, true);
            mAdView.close().textSize(10).background(R.drawable.ad_close).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            }).visible();
            mAdView.tag().text("").visible();
            // Builds both timers now from the current values; e.g. a delay of 3 and a countdown of
            // 5 keep the close button hidden for 3 seconds, then count 5 seconds before it becomes
            // clickable.
            mAdView.setCountDownTimes(mDelayShowCount, mCountDownTime);
            load();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        event(EventEnum.DESTROY);
        if (mInter != null) {
            mInter = null;
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void load() {
        if (mInter != null){
            event(EventEnum.LOAD);
            mInter.loadAd();
        }
    }

    @Override
    public void onCountDownStart() {
        mAdView.close().text("").clickable(false).background(R.drawable.ad_close_background);
    }

    @Override
    public void onTick(int second) {
        // Receives the whole seconds left from the view's countdown timer.
        mAdView.close().text(String.valueOf(second));
    }

    @Override
    public void onFinish() {
        // Restores the normal close icon and lets the button be clicked again.
        mAdView.close().text("").clickable(true).background(R.drawable.ad_close);
    }

    @Override
    public boolean show() {
        // A second call while the ad is shown does not render again and still reports success.
        if (isAdShown()) {
            LogUtils.I("ad is already show. ");
            return true;
        }

        if (isAdLoaded()) {
            // The view is handed to the displayer before it is filled; if no layout branch
            // matches, intoView has already closed it, so false is returned without a countdown or
            // an exposure report.
            showAdByDisplayer(mAdView.self);
            intoView(mAdDataCached);
            if (isIntoView) {
                mAdView.startCountDown(this);

                event(EventEnum.START);  //开始上报
                event(EventEnum.EXPOSURE);
            }
            return isIntoView;
        } else {
            // Without a loaded response this only starts a load and returns false, so the caller
            // has to call show() again later.
            load();
            return false;
        }
    }

    @Override
    public void close() {
        event(EventEnum.CLOSE);

        closeAdByDisplayer();
        // Reloading after hiding caches a new response for the next show().
        load();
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
        return ImplementWayEnum.NATIVE;
    }

    private void intoView(NativeResponse data) {
        // Reset first so that an earlier successful render cannot mask a failed render of this
        // response.
        isIntoView = false;
        int adType = data.getAdType();//广告类型
        Bitmap adLogo = data.getAdLogo();//广告来源标识icon
        String title = data.getTitle();//广告标题
        String desc = data.getDesc();//描述
        String iconUrl = data.getIconUrl();//应用商店icon资源地址
        String imgUrl = data.getImgUrl();//大图地址
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming ACTION_DOWN is needed for the view to receive the matching ACTION_UP.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    mUpX = (int) motionEvent.getRawX();
                    mUpY = (int) motionEvent.getRawY();
                    // A release outside the view's on-screen bounds is consumed without a click;
                    // e.g. a view at x 100 with width 300 ignores a release at raw x 450.
                    if (motionEvent.getRawX() < x || motionEvent.getRawX() > x + view.getWidth() ||
                            motionEvent.getRawY() < y || motionEvent.getRawY() > y + view.getHeight()) {
                        return true;
                    }
                    view.performClick();
                }
                return false;
            }
        };
        if (mAdView != null && mAdView.self != null) {
            mAdView.self.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click goes to the SDK with the recorded release point, then refresh()
                    // reloads so that the next response replaces this one.
                    data.onClicked(v, mUpX, mUpY);
                    refresh();
                    event(EventEnum.CLICK);
                }
            });
            mAdView.self.getChildAt(0).setOnTouchListener(onTouchListener);
            // Type 1 needs a large image, drawn as the background; type 2 prefers the icon layout
            // with title, image and description and falls back to the background image when only
            // an image URL exists. Any other type, or missing URLs, leaves isIntoView false.
            switch (adType) {
                case 1:
                    if (!TextUtils.isEmpty(imgUrl)) {
                        mAdView.background(imgUrl).show();
                        isIntoView = true;
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(iconUrl)) {
                        mAdView.icon(iconUrl).title(title).image(imgUrl).des(desc).clickButton(R.string.click_download).show();
                        isIntoView = true;
                    } else if (!TextUtils.isEmpty(imgUrl)) {
                        mAdView.background(imgUrl).show();
                        isIntoView = true;
                    }
                    break;
                default:
                    break;
            }
        } else {
            LogUtils.I("mAdView or mAdView.self is empty");
        }

        if (isIntoView) {
            // The SDK logo bitmap becomes the tag background when present, else the text ad mark
            // is shown; the REWARDED event is sent only when isRewardAd() is true.
            if (adLogo != null) {
                mAdView.logo(adLogo);
            } else {
                mAdView.tag().text(R.string.ad_mark).background(R.drawable.ad_native_tag_background);
            }
            data.onExposured(mAdView.self);
            if (isRewardAd())
                event(EventEnum.REWARDED);
        } else {
            // A response that could not be drawn hides the ad and starts a new load.
            close();
        }
    }

    private void refresh() {
        // Marks the next loaded response for immediate rendering.
        mClicked = true;
        load();
    }

    @Override
    public void onADLoaded(List<NativeResponse> list) {
        // Only the first entry is used; an empty or null list changes nothing and reports nothing.
        if (list != null && list.size() > 0) {
            if (list.get(0) != null) {
                event(EventEnum.LOAD_SUCCESS);
                mAdDataCached = list.get(0);
                // Renders immediately only after a click-triggered reload; otherwise the response
                // waits for show().
                if (mClicked) {
                    intoView(mAdDataCached);
                    mClicked = false;
                }
            } else {
                event(EventEnum.LOAD_FAILED);
                mClicked = false;
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtils.E("ad failed. " + adError.getErrorCode() + "|" + adError.getErrorMsg());
        event(EventEnum.LOAD_FAILED);
        // Clearing the flag keeps a later ordinary load from rendering on arrival.
        mClicked = false;
    }

    @Override
    public void exposureCD(int showCD) {
        mShowCD = showCD;
    }

    @Override
    public void promoExposureTime(int showTime) {

    }

    @Override
    public void btCountdown(int countdown) {
        mCountDownTime = countdown;
    }

    @Override
    public void btExposureDelay(int time) {
        mDelayShowCount = time;
    }
}
