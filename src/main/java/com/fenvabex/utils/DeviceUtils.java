package com.fenvabex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.UUID;

/**
 * Network state and device identifiers.
 */
public class DeviceUtils {
    private static final String KEY_UUID = "DEVICE_UUID";

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppInfoUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing connectivity service and no active network count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A random UUID made on first use and kept, so every call answers the same.
     */
    public static synchronized String getDeviceIdV2() {
        // Synchronized so two first calls can't each make and store a different UUID.
        String id = SPUtils.getInstance().getString(KEY_UUID);
        if (id == null) {
            id = UUID.randomUUID().toString();
            SPUtils.getInstance().put(KEY_UUID, id);
        }
        return id;
    }

    /**
     * The Android id, or the stored UUID when the device has none.
     */
    public static String getDeviceIdentifiers() {
        String androidId = Settings.Secure.getString(AppInfoUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty Android id is treated like a missing one.
        return androidId != null && !androidId.isEmpty() ? androidId : getDeviceIdV2();
    }
}
