package com.fenvabex.ads.vivo;

/**
 * Told when the player closes a banner.
 */
public interface OnBannerCloseLisenter {
    /**
     * Takes no arguments, so a listener must already know which banner it watches.
     */
    void onClose();
}
