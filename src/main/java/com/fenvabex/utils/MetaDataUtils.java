package com.fenvabex.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data from the manifest.
 */
public class MetaDataUtils {

    public static Object getValue(String key) {
        try {
            // Reads the manifest again on every call; nothing is cached.
            ApplicationInfo info = AppInfoUtils.getContext().getPackageManager().getApplicationInfo(
                    AppInfoUtils.getContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            // An app without any meta-data has a null bundle, read as every key missing.
            return data == null ? null : data.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Numbers are returned in their string form; a missing key gives null.
     */
    public static String getStringValue(String key) {
        Object value = getValue(key);
        return value == null ? null : String.valueOf(value);
    }
}
