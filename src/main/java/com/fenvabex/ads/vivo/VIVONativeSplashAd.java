/*
 * Shows a vivo native ad as a full-screen splash inside an OVNativeLayout added to the host's root
 * view group. onCreate builds the loader and layout, styles the close control as a skip button and
 * calls show(), which posts a load and schedules a five-second check that reports an exposure
 * error if the layout is still not on screen. onADLoaded passes the first response to intoView,
 * which fills the layout by ad type, reports exposure and starts the skip countdown. A skip click,
 * the end of the countdown and an unusable response all end through next(), which reports CLOSE.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvabex.fm.ads.OVNativeLayout;
import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.ISplash;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.libraryvivounit.R;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.LogUtils;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.util.List;
import java.util.Locale;

public class VIVONativeSplashAd extends BaseAdsImp implements ISplash, OVNativeLayout.AdCountDownListener, NativeAdListener {
    private VivoNativeAd mSplash;
    private OVNativeLayout mAdView;
    /**
     * Skip label with the remaining seconds; e.g. 3 formats as 跳过 3.
     */
    private static final String SKIP_TXT = "跳过 %d";
    /**
     * Seconds of skip countdown; the default 5 is kept unless countdown() supplies more than 1
     * before onCreate reads it.
     */
    private int mCountDownTime = 5;
    /**
     * Raw screen coordinates of the last touch release, passed to NativeResponse.onClicked.
     */
    private int mUpX = 0;
    private int mUpY = 0;

    VIVONativeSplashAd(Activity context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (getPosId() != null && !TextUtils.equals("****", getPosId())) {
            NativeAdParams.Builder builder = new NativeAdParams.Builder(getPosId());
            mSplash = new VivoNativeAd(getHostActivity(), builder.build(), this);

            mAdView = new OVNativeLayout(getHostActivity(), position());

            // The skip control wraps its text and sits 8 dp, converted to pixels, from the top and
            // right edges.
            mAdView.closeParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mAdView.closeParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mAdView.closeParam.topMargin = ConvertUtils.dip2px(8);
            mAdView.closeParam.rightMargin = ConvertUtils.dip2px(8);
            mAdView.close(mAdView.closeParam).textSize(12).background(R.drawable.ad_countdown_background).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    next();
                }
            });
            mAdView.tag().text("").visible();
            // No delay before the skip control, and the countdown length is read now, so a later
            // countdown() call does not change it.
            mAdView.setCountDownTimes(0, mCountDownTime);
            // The layout goes on screen before any ad is loaded; removeSplash takes it off again.
            getRootViewGroup().addView(mAdView.self);
            show();
        } else {
            // Without a position id the splash reports a load failure at once and shows nothing.
            event(EventEnum.LOAD_FAILED);
            LogUtils.D("native Splash id is empty");
        }
    }

    public void removeSplash() {
        if (mAdView != null) {
            getRootViewGroup().removeView(mAdView.self);
        }
    }

    private void next() {
        // Ending the splash is only reported here; removing the layout is left to removeSplash.
        event(EventEnum.CLOSE);
    }

    @Override
    public void countdown(int countdown) {
        // Values of 1 or less are ignored; e.g. countdown(1) keeps 5, while countdown(3) sets 3.
        if (countdown > 1) {
            mCountDownTime = countdown;
        }
    }

    private void checkTimeOut() {
        getHANDLER().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Five seconds after show(), a layout that is still not visible is reported as an
                // exposure error.
                if (mAdView.self != null && !mAdView.self.isShown()) {
                    event(EventEnum.EXPOSURE_ERROR);
                }
            }
        }, 5 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        event(EventEnum.DESTROY);
        if (mSplash != null) {
            mSplash = null;
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void load() {
        if (mSplash != null) {
            // Posting with zero delay runs loadAd on a later handler message rather than inside
            // onCreate.
            getHANDLER().postDelayed(new Runnable() {
                @Override
                public void run() {
                    event(EventEnum.LOAD);
                    mSplash.loadAd();
                }
            }, 0);
        }
    }

    @Override
    public boolean show() {
        // Returns false at once; the ad appears later, from onADLoaded.
        load();
        checkTimeOut();
        return false;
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
        return ImplementWayEnum.NATIVE;
    }

    @Override
    public void onCountDownStart() {
        // Clears the text and makes the skip control visible when the countdown begins.
        mAdView.close().text(null).visible();
    }

    @Override
    public void onTick(int second) {
        mAdView.close().text(String.format(Locale.CHINA, SKIP_TXT, second));
    }

    @Override
    public void onFinish() {
        // When the countdown runs out, the splash ends as if skipped and the control is hidden.
        next();
        mAdView.close().gone();
    }

    private void intoView(NativeResponse data) {
        // A null first entry is ignored without any report.
        if (data == null) {
            return;
        }

        int adType = data.getAdType();//广告类型
        Bitmap adLogo = data.getAdLogo();//广告来源标识icon
        String title = data.getTitle();//广告标题
        String desc = data.getDesc();//描述
        String iconUrl = data.getIconUrl();//应用商店icon资源地址
        String imgUrl = data.getImgUrl();//大图
        if (mAdView.self != null) {
            View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Consuming ACTION_DOWN lets the view receive ACTION_UP; a release outside the
                    // view's on-screen bounds is consumed without a click.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        return true;
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        int x = location[0];
                        int y = location[1];
                        mUpX = (int) motionEvent.getRawX();
                        mUpY = (int) motionEvent.getRawY();
                        if (motionEvent.getRawX() < x || motionEvent.getRawX() > x + view.getWidth() ||
                                motionEvent.getRawY() < y || motionEvent.getRawY() > y + view.getHeight()) {
                            return true;
                        }
                        view.performClick();
                    }
                    return false;
                }
            };

            mAdView.self.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks go to the SDK with the last release point; unlike the interstitial,
                    // no reload follows.
                    data.onClicked(v, mUpX, mUpY);
                    event(EventEnum.CLICK);
                }
            });
            mAdView.self.getChildAt(0).setOnTouchListener(onTouchListener);

            // Type 2 uses the icon, title and description layout or falls back to the image; type
            // 1 needs the image. Any other case ends the splash through next() before exposure is
            // reported.
            switch (adType) {
                case 2:
                    if (!TextUtils.isEmpty(iconUrl)) {
                        mAdView.icon(iconUrl).title(title).des(desc).clickButton(R.string.click_download);
                    } else if (!TextUtils.isEmpty(imgUrl)) {
                        mAdView.image(imgUrl);
                    } else {

                        next();
                        return;
                    }
                    break;
                case 1:
                    if (!TextUtils.isEmpty(imgUrl)) {
                        mAdView.image(imgUrl);
                    } else {
                        next();
                        return;
                    }
                    break;
                default:
                    next();
                    return;
            }
            // Exposure is reported before the layout is shown and the countdown started.
            event(EventEnum.EXPOSURE);
            data.onExposured(mAdView.self);
            if (adLogo != null) {
                mAdView.logo(adLogo);
            } else {
                mAdView.tag().text(R.string.ad_mark).background(R.drawable.ad_native_tag_background);
            }

            mAdView.show();
            mAdView.startCountDown(this);
        }
    }

    @Override
    public void onADLoaded(List<NativeResponse> list) {
        LogUtils.D("ad loaded. ");
        // An empty or null list counts as a load failure.
        if (list != null && list.size() > 0) {
            event(EventEnum.LOAD_SUCCESS);
            intoView(list.get(0));
        } else {
            event(EventEnum.LOAD_FAILED);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtils.E("ad failed. " + adError.getErrorCode() + "|" + adError.getErrorMsg());
        event(EventEnum.LOAD_FAILED);
    }
}
