package com.vivo.ad.video;

import android.app.Activity;

/**
 * Stand-in for the vivo ads SDK: a loaded rewarded video, played once.
 */
public interface VideoAdResponse {
    void playVideoAD(Activity activity);
}
