package com.vivo.mobilead.manager;

import android.app.Application;

import com.vivo.mobilead.StubAdControl;
import com.vivo.mobilead.StubAdService;

/**
 * Stand-in for the vivo ads SDK: its start. The stand-in serves ads with or without it; it only
 * records the app id (StubAdControl.appId).
 */
public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appId) {
        StubAdControl.appId = appId;
        StubAdService.log("init " + appId);
    }
}
