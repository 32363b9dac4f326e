package com.fenvabex.fm.ads.common;

import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;

/**
 * What an ad unit is: its position, network and way of drawing.
 */
public interface IBehavior {
    PositionEnum position();

    PlatformEnum platform();

    /**
     * SDK or NATIVE: whether the network or the module draws the ad.
     */
    ImplementWayEnum origin();
}
