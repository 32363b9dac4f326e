package com.fenvabex.jni;

import android.os.Handler;
import android.os.Looper;

import com.fenvabex.utils.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the engine's ad requests to the registered handlers on the main thread.
 */
public class AdUtils {
    /**
     * Copy-on-write, so handlers can be added while a request is being delivered.
     */
    private static final CopyOnWriteArrayList<JNIAdHandler> sListeners = new CopyOnWriteArrayList<>();

    /** A new app start begins with no handlers (those of an earlier start in this process are stale). */
    public static void init() {
        sListeners.clear();
    }

    public static void addAdJniListener(JNIAdHandler listener) {
        // A handler added twice is kept only once.
        sListeners.addIfAbsent(listener);
    }

    /** Engine entry: level is a ChartboostLevel ordinal. */
    public static void showChartboost(int level) {
        // Checked first because values()[level] would throw on an ordinal out of range.
        if (level < 0 || level >= ChartboostLevel.values().length) {
            LogUtils.E("unknown ad level " + level);
            return;
        }
        // Delivery is posted to the main thread whatever thread the engine calls from; handlers
        // added before the post runs also receive it.
        final ChartboostLevel chartboostLevel = ChartboostLevel.values()[level];
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (JNIAdHandler listener : sListeners) {
                    listener.showChartboost(chartboostLevel);
                }
            }
        });
    }
}
