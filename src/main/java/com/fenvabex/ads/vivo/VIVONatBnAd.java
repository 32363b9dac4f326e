/*
 * Renders a vivo native ad as a banner in an OVNativeLayout that it adds to the host's root view
 * group. load() starts a repeating timer keyed to this object that requests a new ad every
 * mRefreshInterval seconds. onADLoaded fills the layout through intoView when the first response
 * has type 2, and show() docks the layout at the top or bottom. Clicks on the layout's first child
 * are forwarded to the response with the last touch-up coordinates and restart the timer; the
 * close button and close() hide the layout and report CLOSE and EXPOSURE_ERROR.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.fenvabex.fm.ads.OVNativeLayout;
import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.IBanner;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.fm.utils.AdTimerUtils;
import com.fenvabex.libraryvivounit.R;
import com.fenvabex.utils.LogUtils;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.util.List;

/**
 * vivo 原生banner
 */

public class VIVONatBnAd extends BaseAdsImp implements IBanner,NativeAdListener {
    VIVONatBnAd(Activity hostActivity) {
        super(hostActivity);
    }
    private VivoNativeAd mBanner;
    private OVNativeLayout mAdView;

    /**
     * Read only in onCreate, so btVisible must be called before onCreate to leave out the close
     * button.
     */
    private boolean mEnableCloseButton = true;
    
    /**
     * Seconds between timed requests; the value is read when a timer starts, so a new value
     * applies after refresh() or on the next load() that schedules a timer.
     */
    private int mRefreshInterval = 45;

    /**
     * Raw screen coordinates of the last touch-up, recorded by the touch listener and passed to
     * NativeResponse.onClicked.
     */
    private int mUpX = 0;
    private int mUpY = 0;
    

    private OnBannerCloseLisenter lisenter;

    public void setOnBannerCloseLisenter(OnBannerCloseLisenter l) {
        lisenter = l;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (null == getPosId() || TextUtils.equals("****", getPosId())) {
            return;
        }

        NativeAdParams.Builder builder = new NativeAdParams.Builder(getPosId());
        mBanner = new VivoNativeAd(getHostActivity(), builder.build(), this);

        mAdView = new OVNativeLayout(getHostActivity(), position());
        if (mEnableCloseButton) {
            // The close button is sized 22 by 22; tapping it hides the banner through close() and
            // then notifies the optional close listener.
            mAdView.close().height(22, true).width(22, true);
            mAdView.close().background(R.drawable.ad_close).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    if (null != lisenter) {
                        lisenter.onClose();
                    }
                }
            }).visible();
        }
        
        // The ad tag starts empty; intoView sets its text later when the response carries no SDK
        // logo.
        mAdView.tag().text("").visible();
        
        getRootViewGroup().addView(mAdView.self);

        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling mBanner makes later timer ticks skip loadAd; DESTROY is reported only if a
        // native ad object existed.
        if (null != mBanner) {
            event(EventEnum.DESTROY);
            mBanner = null;
        }
    }

    @Override
    public boolean isAdShown() {
        return isAdLoaded() && null != mAdView.self && mAdView.self.isShown();
    }

    @Override
    public PositionEnum position() {
        return PositionEnum.BANNER;
    }

    @Override
    public PlatformEnum platform() {
        return PlatformEnum.VIVO;
    }

    @Override
    public ImplementWayEnum origin() {
        return ImplementWayEnum.NATIVE;
    }

    @Override
    public void load() {
        // Scheduling is skipped while intervalTaskRunning reports a task for this object, so calls
        // from show() and close() do not add a second timer.
        if (!AdTimerUtils.intervalTaskRunning(this)) {
            AdTimerUtils.timerInterval(this, mRefreshInterval, new AdTimerUtils.AdNext() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick reports LOAD and sends one request, unless onDestroy has already
                    // nulled mBanner.
                    if (null != mBanner) {
                        event(EventEnum.LOAD);
                        mBanner.loadAd();
                    }
                }
            });
        }
    }

    @Override
    public boolean show() {
        // The edge comes from bannerIsTop() instead of param(): top when it returns true,
        // otherwise bottom, centred horizontally in both cases.
        if (isAdLoaded() && null != mAdView.self) {
            mAdView.show();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(bannerIsTop() ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mAdView.self.setLayoutParams(lp);
            return true;
        } else {
            load();
        }
        return false;
    }

    @Override
    public void close() {
        if (null != mAdView) {
            // CLOSE and EXPOSURE_ERROR are reported together on each close, whether the close
            // comes from the button or from intoView.
            event(EventEnum.CLOSE);
            event(EventEnum.EXPOSURE_ERROR);
            mAdView.hide();
            // load() keeps the refresh timer running, so requests continue while the banner is
            // hidden.
            load();
        }
    }

    @Override
    public void btVisible(boolean visible) {
        mEnableCloseButton = visible;
    }

    @Override
    public void dataRefreshInterval(int second) {
        if (second >= 15 && second <= 120) {
            mRefreshInterval = second;
        }
    }

    @Override
    public void funRefreshAvailable(boolean available) {

    }

    @Override
    public String getAdWH() {
        // Uses the same format as the template banner, a fixed width of 100 and the layout's pixel
        // height, which is 0 before layout.
        int h = mAdView.self.getHeight();
        return "{100," + h + "}";
    }

    /**
     * Icon ads get the icon, title, description and a download button, and image-only ads get the
     * image; a response with neither is dropped through close() before any exposure is reported.
     */
    private void intoView(final NativeResponse data) {
        if (null == data) {
            return;
        }
        Bitmap adLogo = data.getAdLogo();
        String title = data.getTitle();
        String desc = data.getDesc();
        String iconUrl = data.getIconUrl();
        String imgUrl = data.getImgUrl();
        if (null == mAdView || null == mAdView.self) {
            return;
        }
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true on ACTION_DOWN claims the gesture, so the matching ACTION_UP is
                // delivered here.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    int[] myLocation = new int[2];
                    view.getLocationOnScreen(myLocation);
                    int x = myLocation[0];
                    int y = myLocation[1];
                    mUpX = (int) motionEvent.getRawX();
                    mUpY = (int) motionEvent.getRawY();
                    // A release outside the view's screen bounds is consumed without a click; for
                    // example, a view at y 1800 with height 160 ignores a release at raw y 1700,
                    // though mUpX and mUpY are still updated.
                    if (motionEvent.getRawX() < x || motionEvent.getRawX() > (x + view.getWidth()) ||
                            motionEvent.getRawY() < y || motionEvent.getRawY() > (y + view.getHeight())) {
                        return true;
                    }
                    // performClick runs the click listener below, which reads the mUpX and mUpY
                    // values set just above.
                    view.performClick();
                }
                return false;
            }
        };
        mAdView.self.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                data.onClicked(view, mUpX, mUpY);
                // refresh() cancels the timer and starts a new one, so after a click the next
                // request waits a full interval.
                refresh();
                event(EventEnum.CLICK);
            }
        });
        mAdView.self.getChildAt(0).setOnTouchListener(touchListener);
        if (!TextUtils.isEmpty(iconUrl)) {
            mAdView.icon(iconUrl).title(title).des(desc).clickButton(R.string.click_download);
        } else if (!TextUtils.isEmpty(imgUrl)) {
            mAdView.image(imgUrl);
        } else {
            close();
            return;
        }
        // Exposure is reported to the SDK and as EXPOSURE as soon as the content is bound,
        // regardless of whether show() has been called.
        data.onExposured(mAdView.self);
        event(EventEnum.EXPOSURE);
        if (null != adLogo) {
            mAdView.logo(adLogo);
        } else {
            // Without an SDK logo, the tag shows the local ad mark on its own background.
            mAdView.tag().text(R.string.ad_mark).background(R.drawable.ad_native_tag_background);
        }
        mAdView.adRequestSuccess();
    }

    private void refresh() {
        AdTimerUtils.cancelByTag(this);
        load();
    }

    @Override
    public void onADLoaded(List<NativeResponse> list) {
        // Only the first response is used; a null or empty list counts as a failed load.
        if (null != list && list.size() > 0) {
            NativeResponse nativeResponse = list.get(0);
            int adType = nativeResponse.getAdType();
            // Responses of any type other than 2 are rejected as failed loads.
            if (adType != 2) {
                event(EventEnum.LOAD_FAILED);
                mAdView.adRequestFailed();
            } else {
                intoView(nativeResponse);
                // LOAD_SUCCESS is reported after intoView, so it follows EXPOSURE; it is also
                // reported when intoView closed the banner because the response had neither an
                // icon nor an image.
                event(EventEnum.LOAD_SUCCESS);
            }
        } else {
            event(EventEnum.LOAD_FAILED);
            mAdView.adRequestFailed();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtils.E("ad failed. " + adError.getErrorCode() + "|" + adError.getErrorMsg());
        event(EventEnum.LOAD_FAILED);
        mAdView.adRequestFailed();
    }
}
