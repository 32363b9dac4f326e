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
 * Stand-in for the vivo ads SDK: a native ad source. Each loadAd() answers one response (type and
 * urls from StubAdControl) or onNoAD; the app draws it. Exposures and clicks it reports are
 * counted in StubAdControl.
 */
public class VivoNativeAd {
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
        final String iconUrl = StubAdControl.nativeIconUrl;
        final String imgUrl = StubAdControl.nativeImgUrl;
        StubAdService.answer(mHandler, mActivity, new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    mListener.onNoAD(new AdError(StubAdService.NO_AD, error));
                } else {
                    mListener.onADLoaded(Collections.<NativeResponse>singletonList(response(type, iconUrl, imgUrl)));
                }
            }
        });
    }

    private static NativeResponse response(final int type, final String iconUrl, final String imgUrl) {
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
                return iconUrl;
            }

            @Override
            public String getImgUrl() {
                return imgUrl;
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
