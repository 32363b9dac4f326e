package com.fenvabex.libconfig;

import android.app.Activity;
import android.text.TextUtils;

import com.fenvabex.ads.vivo.VIVOExecutor;
import com.fenvabex.ads.vivo.VIVOIds;
import com.fenvabex.libiap.VivoIAPImplement;

/**
 * Holds the channel's ad and IAP implementations, one of each per app.
 */
public class ModuleManager {
    /**
     * init() replaces this on each app start, so getInstance() returns the new manager after that.
     */
    private static ModuleManager sInstance = new ModuleManager();

    private VIVOExecutor mAdImp;
    private VivoIAPImplement mIapImp;

    /** A new app start begins with new implementations. */
    static void init() {
        sInstance = new ModuleManager();
    }

    public static ModuleManager getInstance() {
        return sInstance;
    }

    /** Ads are supported when the ad app id is set. */
    public static boolean isSupportAd() {
        // A null or empty APPID turns ads off.
        return !TextUtils.isEmpty(VIVOIds.APPID);
    }

    /**
     * The first activity passed decides; later calls return the same executor whatever activity
     * they pass.
     */
    public synchronized VIVOExecutor getAdImp(Activity activity) {
        if (mAdImp == null) {
            mAdImp = new VIVOExecutor(activity);
        }
        return mAdImp;
    }

    public synchronized VivoIAPImplement getIapImp() {
        if (mIapImp == null) {
            mIapImp = new VivoIAPImplement();
        }
        return mIapImp;
    }
}
