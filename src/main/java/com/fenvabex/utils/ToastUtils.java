package com.fenvabex.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts on the main thread, whatever thread asks.
 */
public class ToastUtils {
    public static void show(final String msg) {
        // Always posted, even from the main thread, so the toast appears after show returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppInfoUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
