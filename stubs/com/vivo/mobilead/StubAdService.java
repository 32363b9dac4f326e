/*
 * Stand-in for the vivo ads SDK: the simulated ad service behind the stand-in's ad classes. It
 * decides each load, answers it on the main looper and builds the placeholder views. Not in the
 * real SDK.
 */
package com.vivo.mobilead;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class StubAdService {
    public static final int NO_AD = 40000;

    private StubAdService() {
    }

    /** Returns why a load request fails, or null when it will be filled. */
    public static String loadError(String posId) {
        log("load " + posId);
        if (TextUtils.isEmpty(posId)) {
            return "empty position id";
        }
        if (StubAdControl.failuresLeft > 0) {
            StubAdControl.failuresLeft--;
            return "no ad fill";
        }
        return null;
    }

    /** Runs the answer to a load on the handler, unless the activity is gone. */
    public static void answer(Handler handler, final Activity activity, final Runnable answer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isDestroyed()) {
                    answer.run();
                }
            }
        });
    }

    public static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A solid coloured block with readable white text in its middle. */
    public static TextView placeholder(Context context, String text, int color, String tag) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setTag(tag);
        return view;
    }

    /** A small close or skip control in the top right corner of the parent. */
    public static TextView corner(FrameLayout parent, String text, String tag, View.OnClickListener listener) {
        Context context = parent.getContext();
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x99000000);
        view.setGravity(Gravity.CENTER);
        int pad = dp(context, 6);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        view.setTag(tag);
        view.setOnClickListener(listener);
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return view;
    }

    /** A full-screen layer over the activity's content; it keeps taps from the game below. */
    public static FrameLayout overlay(Activity activity) {
        FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(0xCC000000);
        layer.setClickable(true);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layer;
    }

    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void log(String msg) {
        if (StubAdControl.logEnabled) {
            Log.d("VivoAdStub", msg);
        }
    }
}
