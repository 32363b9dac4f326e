/*
 * Ends the splash by starting the activity named in SPLASH_NEXT_ACTIVITY and finishing the splash.
 */
package com.fenvabex.fm.utils;

import android.app.Activity;
import android.content.Intent;

import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;

/**
 * Starts the activity that follows the splash, named by the meta-data SPLASH_NEXT_ACTIVITY.
 */
public class IntentUtils {
    private static final IntentUtils sInstance = new IntentUtils();

    public static IntentUtils getsInstance() {
        return sInstance;
    }

    public void jumpSplashNextAct(Activity activity) {
        String next = MetaDataUtils.getStringValue("SPLASH_NEXT_ACTIVITY");
        if (next == null) {
            LogUtils.E("SPLASH_NEXT_ACTIVITY is missing");
        } else {
            activity.startActivity(new Intent().setClassName(activity, next));
        }
        // Runs even when the name is missing, so the splash still closes with nothing started.
        activity.finish();
    }
}
