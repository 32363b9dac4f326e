/*
 * Stand-in for the vivo ads SDK: a splash ad. loadAd(container) loads it and, when it arrives,
 * fills the container with it (onADPresent) or reports onNoAD. Its body gives onADClicked; its
 * skip control, or the end of SPLASH_DURATION_MS, takes it down (onADDismissed).
 */
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.ad.model.AdError;
import com.vivo.mobilead.StubAdControl;
import com.vivo.mobilead.StubAdService;

public class VivoSplashAd {
    /** Time a splash ad stays before it dismisses itself. */
    private static final long SPLASH_DURATION_MS = 3000;

    private final Activity mActivity;
    private final String mPosId;
    private final SplashAdListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FrameLayout mView;

    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            if (mView != null) {
                destroy();
                mListener.onADDismissed();
            }
        }
    };

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        mActivity = activity;
        mPosId = params.posId;
        mListener = listener;
    }

    public void loadAd(final ViewGroup container) {
        final String error = StubAdService.loadError(mPosId);
        StubAdService.answer(mHandler, mActivity, new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    mListener.onNoAD(new AdError(StubAdService.NO_AD, error));
                } else {
                    present(container);
                }
            }
        });
    }

    /** Takes the ad down without telling the listener. */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        StubAdService.remove(mView);
        mView = null;
    }

    private void present(ViewGroup container) {
        mView = new FrameLayout(mActivity);
        mView.setClickable(true);
        View body = StubAdService.placeholder(mActivity, "AD\nvivo splash", 0xFF8E24AA, StubAdControl.TAG_SPLASH);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onADClicked();
            }
        });
        mView.addView(body);
        StubAdService.corner(mView, "Skip", StubAdControl.TAG_SPLASH_SKIP, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDismiss.run();
            }
        });
        container.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mListener.onADPresent();
        mHandler.postDelayed(mDismiss, SPLASH_DURATION_MS);
    }
}
