/*
 * Stand-in for the vivo ads SDK: a native ad source. Each loadAd() answers one response (its type
 * from StubAdControl) or onNoAD; the app draws it. Exposures and clicks it reports are
 * counted in StubAdControl.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.StubAdControl;
import com.vivo.mobilead.StubAdService;

import java.util.Collections;

/**
 * Answers each successful load with one response built locally, not fetched from an ad server. It
 * has a fixed title and description, and its icon and image URLs point to a reserved domain that
 * never resolves. The clicks and exposures it reports only raise counters in StubAdControl.
 */
public class VivoNativeAd {
    private static final String ICON_URL = "https://ads.invalid/vivo/icon.png";
    private static final String IMG_URL = "https://ads.invalid/vivo/image.png";

    private final Activity mActivity;
    private final String mPosId;
    private final NativeAdListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        mActivity = activity;
        mPosId = params.posId;
        mListener = listener;
    }

    public void loadAd() {
        final String error = StubAdService.loadError(mPosId);
        final int type = StubAdControl.nativeType;
        StubAdService.answer(mHandler, mActivity, new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    mListener.onNoAD(new AdError(StubAdService.NO_AD, error));
                } else {
                    mListener.onADLoaded(Collections.<NativeResponse>singletonList(response(type)));
                }
            }
        });
    }

    private static NativeResponse response(final int type) {
        return new NativeResponse() {
            @Override
            public int getAdType() {
                return type;
            }

            @Override
            public Bitmap getAdLogo() {
                return null;
            }

            @Override
            public String getTitle() {
                return "vivo native ad";
            }

            @Override
            public String getDesc() {
                return "A placeholder ad from the vivo ads stand-in";
            }

            @Override
            public String getIconUrl() {
                return ICON_URL;
            }

            @Override
            public String getImgUrl() {
                return IMG_URL;
            }

            @Override
            public void onClicked(View view, int x, int y) {
                StubAdControl.nativeClicks++;
            }

            @Override
            public void onExposured(View view) {
                StubAdControl.nativeExposures++;
            }
        };
    }
}
