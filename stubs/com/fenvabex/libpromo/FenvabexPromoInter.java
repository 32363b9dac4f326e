/*
 * Stand-in for the maker's cross-promotion interstitial: a dialog with a placeholder promotion.
 * load() is answered on the main looper; show, tap and dismiss are reported to the listeners.
 */
package com.fenvabex.libpromo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fenvabex.libpromo.view.base.PromoAdActionListener;

import java.util.ArrayList;
import java.util.List;

public class FenvabexPromoInter {
    private final Activity mActivity;
    private final List<PromoAdActionListener> mListeners = new ArrayList<>();
    private boolean mCloseAfterClicking;
    private boolean mLoaded;
    private Dialog mDialog;

    FenvabexPromoInter(Activity activity) {
        mActivity = activity;
    }

    public void setCloseAfterClicking(boolean close) {
        mCloseAfterClicking = close;
    }

    public void addPromoActionListener(PromoAdActionListener listener) {
        mListeners.add(listener);
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded || mDialog != null) {
            return;
        }
        TextView promo = new TextView(mActivity);
        promo.setText("PROMO");
        promo.setTextColor(Color.WHITE);
        promo.setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
        promo.setGravity(Gravity.CENTER);
        promo.setMinHeight(400);
        promo.setMinWidth(600);
        promo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (PromoAdActionListener listener : mListeners) {
                    listener.onClick();
                }
                if (mCloseAfterClicking) {
                    dismiss();
                }
            }
        });
        mDialog = new Dialog(mActivity);
        mDialog.setContentView(promo);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog = null;
                for (PromoAdActionListener listener : mListeners) {
                    listener.onDismiss();
                }
                load();
            }
        });
        mLoaded = false;
        mDialog.show();
        for (PromoAdActionListener listener : mListeners) {
            listener.onShow();
        }
    }

    void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
