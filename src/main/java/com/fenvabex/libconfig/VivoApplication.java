package com.fenvabex.libconfig;

import android.app.Application;

import com.fenvabex.ads.vivo.VIVOExecutor;
import com.fenvabex.jni.AdUtils;
import com.fenvabex.jni.JNICNChannelHandler;
import com.fenvabex.utils.AppInfoUtils;

/**
 * The app: sets the context the utils read, creates the bridge, and starts ads and IAP.
 */
public class VivoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppInfoUtils.init(this);
        // The resets come first, so nothing registered later during this start gets cleared.
        ModuleManager.init();
        AdUtils.init();
        // The instance is not kept here.
        new WJUtilsVIVO();
        JNICNChannelHandler.setHandler(new VivoJNIChannelHandler());
        if (ModuleManager.isSupportAd()) {
            VIVOExecutor.init(this);
        }
        // IAP starts even when ads are off.
        IapHelper.init(this);
    }
}
