package com.fenvabex.utils;

import android.content.Context;

/**
 * Holds the application context that the utils read, and answers questions about the app.
 */
public class AppInfoUtils {
    private static Context sContext;

    /**
     * Keeps the application context, not the caller's, so a passed activity is not held; every
     * util needs this called first.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getMetaDataString(String key) {
        return MetaDataUtils.getStringValue(key);
    }

    public static String getFenvabexChannel() {
        return GameChannel.getCurrentChannel();
    }

    public static String getAppPackageName() {
        return sContext.getPackageName();
    }
}
