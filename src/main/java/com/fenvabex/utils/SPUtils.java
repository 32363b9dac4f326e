/*
 * Reads and writes string sets, booleans and strings in the private preferences file fenvabex
 * through one shared instance. Each call looks the file up again from the context AppInfoUtils
 * holds, so AppInfoUtils.init must have run first. Writes use apply, which changes the in-memory
 * values at once and saves to disk later.
 */
package com.fenvabex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The module's SharedPreferences.
 */
public class SPUtils {
    private static final SPUtils sInstance = new SPUtils();

    public static SPUtils getInstance() {
        return sInstance;
    }

    /** The preferences of the app context that AppInfoUtils holds now. */
    private SharedPreferences prefs() {
        return AppInfoUtils.getContext().getSharedPreferences("fenvabex", Context.MODE_PRIVATE);
    }

    /**
     * Returns a copy, never null.
     */
    public Set<String> getStringSet(String key) {
        // The copy keeps callers from changing the set the preferences hold; a missing key gives
        // an empty set.
        return new HashSet<>(prefs().getStringSet(key, new HashSet<String>()));
    }

    public void put(String key, Set<String> value) {
        prefs().edit().putStringSet(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
