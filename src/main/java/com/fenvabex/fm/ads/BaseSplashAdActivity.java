package com.fenvabex.fm.ads;

import android.app.Activity;
import android.os.Bundle;

import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.fm.utils.IntentUtils;
import com.fenvabex.utils.LogUtils;

/**
 * A splash screen that shows an ad and then hands over to the game, once.
 */
public abstract class BaseSplashAdActivity extends Activity {
    protected AdManager adManager;
    private boolean mHandedOver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the manager and the subclass setup, so both see the final orientation.
        configScreenOrientation();
        // Keyed by this activity, so each splash activity keeps the settings its own default param
        // gives.
        adManager = AdManager.getInstance(this, buildDefaultParam());
        onCreate();
    }

    /** Runs once adManager is ready. */
    protected void onCreate() {
        LogUtils.D("splash created");
    }

    protected abstract AdParamInfo buildDefaultParam();

    protected abstract void configScreenOrientation();

    /** Hands over to the game; later calls do nothing. */
    protected void next() {
        if (mHandedOver) {
            return;
        }
        // Set before the jump, so repeated calls from several ad callbacks start the next activity
        // only once.
        mHandedOver = true;
        IntentUtils.getsInstance().jumpSplashNextAct(this);
    }
}
