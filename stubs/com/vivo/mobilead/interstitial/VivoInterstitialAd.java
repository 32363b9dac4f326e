/*
 * Stand-in for the vivo ads SDK: an interstitial. load() answers onAdReady or onAdFailed;
 * showAd() puts the loaded ad over the activity (onAdShow), its body gives onAdClick and its close
 * control takes it down (onAdClosed). Each loaded ad shows once.
 */
package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.StubAdControl;
import com.vivo.mobilead.StubAdService;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

/**
 * Shows a fixed 300 by 250 dp coloured placeholder box over the activity rather than an ad served
 * from a network. Whether a load fails is decided locally by StubAdService.loadError for the
 * position id, and the answer is scheduled through StubAdService.answer.
 */
public class VivoInterstitialAd {
    private final Activity mActivity;
    private final String mPosId;
    private final IAdListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mLoaded;
    private FrameLayout mOverlay;

    public VivoInterstitialAd(Activity activity, InterstitialAdParams params, IAdListener listener) {
        mActivity = activity;
        mPosId = params.posId;
        mListener = listener;
    }

    public void load() {
        final String error = StubAdService.loadError(mPosId);
        StubAdService.answer(mHandler, mActivity, new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    mListener.onAdFailed(new VivoAdError(StubAdService.NO_AD, error));
                } else {
                    mLoaded = true;
                    mListener.onAdReady();
                }
            }
        });
    }

    public void showAd() {
        if (!mLoaded || mOverlay != null) {
            StubAdService.log("interstitial not ready or already shown");
            return;
        }
        mLoaded = false;
        mOverlay = StubAdService.overlay(mActivity);
        View body = StubAdService.placeholder(mActivity, "AD\nvivo interstitial", 0xFFE53935, StubAdControl.TAG_INTER);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClick();
            }
        });
        mOverlay.addView(body, new FrameLayout.LayoutParams(StubAdService.dp(mActivity, 300),
                StubAdService.dp(mActivity, 250), Gravity.CENTER));
        StubAdService.corner(mOverlay, "×", StubAdControl.TAG_INTER_CLOSE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StubAdService.remove(mOverlay);
                mOverlay = null;
                mListener.onAdClosed();
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdShow();
            }
        });
    }
}
