package com.fenvabex.fm.ads.common;

public interface IInterstitial {
    /** Seconds the close button counts down. */
    void btCountdown(int second);

    /**
     * Takes milliseconds, unlike the other setters here, which take seconds.
     */
    void exposureCD(int millisecond);

    void promoExposureTime(int second);

    /** Seconds before the close button shows. */
    void btExposureDelay(int second);
}
