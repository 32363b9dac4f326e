/*
 * Stand-in for the maker's analytics service: every event is written to the log and kept in
 * EVENTS ("event|param1|param2..."), where tests read it. Nothing is sent anywhere.
 */
package com.fenvabex.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FenvabexTracking {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context) {
        Log.i("FenvabexTracking", "init " + context.getPackageName());
    }

    public static void trackOuterAdEvent(String event, String position) {
        record(event, position);
    }

    public static void trackThirdPlatformPayEvent(String event, String... params) {
        record(event, params);
    }

    private static void record(String event, String... params) {
        String line = params.length == 0 ? event : event + "|" + TextUtils.join("|", params);
        EVENTS.add(line);
        Log.i("FenvabexTracking", line);
    }
}
