package com.fenvabex.fm.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Repeating main-thread timers, one per tag; the first tick runs at once.
 */
public class AdTimerUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * A plain HashMap: use it only from the main thread, where the ticks also run.
     */
    private static final Map<Object, Runnable> sTasks = new HashMap<>();

    public interface AdNext {
        void onTick(long millisUntilFinished);
    }

    public static boolean intervalTaskRunning(Object tag) {
        return sTasks.containsKey(tag);
    }

    /** Ticks every second seconds until cancelByTag; the tick gets the interval in ms. */
    public static void timerInterval(final Object tag, int second, final AdNext next) {
        // Restarting a tag cancels its old timer first, so a tag never ticks twice.
        cancelByTag(tag);
        // Example: 30 seconds gives 30000 ms; multiplying by a long avoids int overflow.
        final long period = second * 1000L;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // A task that was removed or replaced for its tag stops here, even if a post was
                // already queued.
                if (sTasks.get(tag) != this) {
                    return;
                }
                // The next tick is posted before onTick runs, so cancelByTag called inside onTick
                // still stops the timer.
                HANDLER.postDelayed(this, period);
                next.onTick(period);
            }
        };
        sTasks.put(tag, task);
        task.run();
    }

    public static void cancelByTag(Object tag) {
        Runnable task = sTasks.remove(tag);
        if (task != null) {
            HANDLER.removeCallbacks(task);
        }
    }
}
