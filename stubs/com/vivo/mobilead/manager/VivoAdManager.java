/*
 * Stand-in for the vivo ads SDK: its start. The stand-in serves ads with or without it; it only
 * logs the app id.
 */
package com.vivo.mobilead.manager;

import android.app.Application;

import com.vivo.mobilead.StubAdService;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appId) {
        StubAdService.log("init " + appId);
    }
}
