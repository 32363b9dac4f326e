/*
 * Stand-in for the vivo ads SDK: load and playback events of a rewarded video.
 */
package com.vivo.ad.video;

public interface VideoAdListener {
    void onAdLoad(VideoAdResponse response);

    void onAdFailed(String msg);

    void onVideoStart();

    void onVideoCompletion();

    /** Closed before the end; position is the time played in ms. */
    void onVideoClose(int position);

    void onVideoCloseAfterComplete();

    void onVideoError(String msg);

    void onRequestLimit();

    void onFrequency();

    void onNetError(String msg);
}
