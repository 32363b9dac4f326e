/*
 * Stand-in for the vivo ads SDK: a rewarded video. loadAd() answers onAdLoad or onAdFailed;
 * playing the response puts a full-screen player over the activity (onVideoStart), which
 * completes after VIDEO_DURATION_MS of play (onVideoCompletion). Its close control
 * takes it down: onVideoCloseAfterComplete, or onVideoClose(ms played) before the end.
 */
package com.vivo.mobilead.video;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.ad.video.VideoAdListener;
import com.vivo.ad.video.VideoAdResponse;
import com.vivo.mobilead.StubAdControl;
import com.vivo.mobilead.StubAdService;

/**
 * Plays no real video. A black overlay with a placeholder panel counts off a fixed 3000 ms of play
 * time on a main-thread handler, measured with SystemClock.uptimeMillis. Pausing through
 * ActivityBridge stops that clock, so completion comes only after 3000 ms of unpaused time. Each
 * VivoVideoAd plays once, and a second playVideoAD gives onVideoError.
 */
public class VivoVideoAd {
    /** Time a rewarded video plays before it completes. */
    private static final long VIDEO_DURATION_MS = 3000;

    private final Activity mActivity;
    private final String mPosId;
    private final VideoAdListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ActivityBridge mBridge = new ActivityBridge(this);
    private boolean mPlayed;
    private boolean mCompleted;
    private FrameLayout mPlayer;
    private long mDuration;
    private long mPlayedMs;
    private long mRunStart = -1;

    private final Runnable mComplete = new Runnable() {
        @Override
        public void run() {
            mRunStart = -1;
            mPlayedMs = mDuration;
            mCompleted = true;
            mListener.onVideoCompletion();
        }
    };

    public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
        mActivity = activity;
        mPosId = params.posId;
        mListener = listener;
    }

    public void loadAd() {
        final String error = StubAdService.loadError(mPosId);
        StubAdService.answer(mHandler, mActivity, new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    mListener.onAdFailed(error);
                } else {
                    mListener.onAdLoad(new VideoAdResponse() {
                        @Override
                        public void playVideoAD(Activity activity) {
                            play(activity);
                        }
                    });
                }
            }
        });
    }

    public ActivityBridge getActivityBridge() {
        return mBridge;
    }

    private void play(Activity activity) {
        if (mPlayed) {
            mListener.onVideoError("this video was already played");
            return;
        }
        mPlayed = true;
        mDuration = VIDEO_DURATION_MS;
        mPlayer = StubAdService.overlay(activity);
        mPlayer.setBackgroundColor(Color.BLACK);
        mPlayer.addView(StubAdService.placeholder(activity, "AD\nvivo rewarded video", 0xFF43A047, StubAdControl.TAG_VIDEO));
        StubAdService.corner(mPlayer, "×", StubAdControl.TAG_VIDEO_CLOSE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onVideoStart();
            }
        });
        resume();
    }

    private void close() {
        pause();
        StubAdService.remove(mPlayer);
        mPlayer = null;
        if (mCompleted) {
            mListener.onVideoCloseAfterComplete();
        } else {
            mListener.onVideoClose((int) mPlayedMs);
        }
    }

    void pause() {
        if (mRunStart >= 0) {
            mPlayedMs += SystemClock.uptimeMillis() - mRunStart;
            mRunStart = -1;
            mHandler.removeCallbacks(mComplete);
        }
    }

    void resume() {
        if (mPlayer != null && !mCompleted && mRunStart < 0) {
            mRunStart = SystemClock.uptimeMillis();
            mHandler.postDelayed(mComplete, Math.max(0, mDuration - mPlayedMs));
        }
    }
}
