/*
 * Stand-in for the vivo ads SDK: the host activity's pause and resume, handed to a video ad. They
 * are counted in StubAdControl, and a playing video stops its clock while paused.
 */
package com.vivo.mobilead.video;

import com.vivo.mobilead.StubAdControl;

public class ActivityBridge {
    private final VivoVideoAd mAd;

    ActivityBridge(VivoVideoAd ad) {
        mAd = ad;
    }

    public void onPause() {
        StubAdControl.bridgePauses++;
        mAd.pause();
    }

    public void onResume() {
        StubAdControl.bridgeResumes++;
        mAd.resume();
    }
}
