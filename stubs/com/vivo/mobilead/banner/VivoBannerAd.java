/*
 * Stand-in for the vivo ads SDK: a banner (320 x 50 dp). Building it starts a load; the app puts
 * getAdView() on screen. onAdShow comes once, at the first layout pass that finds the loaded
 * banner shown; tapping it gives onAdClick; its close control hides it and gives onAdClosed.
 */
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.vivo.mobilead.StubAdControl;
import com.vivo.mobilead.StubAdService;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

public class VivoBannerAd {
    private final Activity mActivity;
    private final IAdListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final FrameLayout mView;
    private boolean mLoaded;
    private boolean mShowReported;
    private boolean mDestroyed;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkShown();
        }
    };

    public VivoBannerAd(Activity activity, BannerAdParams params, IAdListener listener) {
        mActivity = activity;
        mListener = listener;
        mView = new FrameLayout(activity);
        mView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        mView.setLayoutParams(new ViewGroup.LayoutParams(StubAdService.dp(activity, 320),
                StubAdService.dp(activity, 50)));
        final String error = StubAdService.loadError(params.posId);
        StubAdService.answer(mHandler, activity, new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    mListener.onAdFailed(new VivoAdError(StubAdService.NO_AD, error));
                } else {
                    fill();
                    mLoaded = true;
                    mListener.onAdReady();
                    checkShown();
                }
            }
        });
    }

    public View getAdView() {
        return mView;
    }

    /** Stops all callbacks and takes the banner off the screen. */
    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        mView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        StubAdService.remove(mView);
    }

    private void fill() {
        View body = StubAdService.placeholder(mActivity, "AD  vivo banner", 0xFF1E88E5, StubAdControl.TAG_BANNER);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDestroyed) {
                    mListener.onAdClick();
                }
            }
        });
        mView.addView(body);
        StubAdService.corner(mView, "×", StubAdControl.TAG_BANNER_CLOSE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDestroyed) {
                    mView.setVisibility(View.GONE);
                    mListener.onAdClosed();
                }
            }
        });
    }

    private void checkShown() {
        if (mLoaded && !mShowReported && !mDestroyed && mView.isShown()) {
            mShowReported = true;
            mView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdShow();
                }
            });
        }
    }
}
