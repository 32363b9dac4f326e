/*
 * Stand-in for the vivo ads SDK: a loaded rewarded video, played once.
 */
package com.vivo.ad.video;

import android.app.Activity;

public interface VideoAdResponse {
    void playVideoAD(Activity activity);
}
