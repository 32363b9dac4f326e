package com.fenvabex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The module's SharedPreferences.
 */
public class SPUtils {
    private static SPUtils sInstance;
    private final SharedPreferences mPrefs;

    private SPUtils() {
        mPrefs = AppInfoUtils.getContext().getSharedPreferences("fenvabex", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SPUtils();
        }
        return sInstance;
    }

    /**
     * Returns a copy, never null.
     */
    public Set<String> getStringSet(String key) {
        return new HashSet<>(mPrefs.getStringSet(key, new HashSet<String>()));
    }

    public void put(String key, Set<String> value) {
        mPrefs.edit().putStringSet(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void put(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return mPrefs.getString(key, null);
    }

    public void put(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }
}
