/*
 * Stand-in for the vivo ads SDK: events of a splash ad.
 */
package com.vivo.mobilead.splash;

import com.vivo.ad.model.AdError;

public interface SplashAdListener {
    /** The ad is on screen. */
    void onADPresent();

    void onADClicked();

    /** Skipped, or its display time is over; the ad has left the screen. */
    void onADDismissed();

    void onNoAD(AdError adError);
}
