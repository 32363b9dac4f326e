/*
 * Sends each message to logcat under one fixed tag at the chosen level; String.valueOf turns a
 * null message into the text null instead of failing.
 */
package com.fenvabex.utils;

import android.util.Log;

/**
 * Logcat wrapper with one tag for the whole module.
 */
public class LogUtils {
    private static final String TAG = "Fenvabex";

    public static void D(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void I(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void W(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void E(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
