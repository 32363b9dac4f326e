/*
 * Stand-in for the vivo ads SDK: one native ad; the app draws it and reports exposure and clicks.
 */
package com.vivo.ad.nativead;

import android.graphics.Bitmap;
import android.view.View;

public interface NativeResponse {
    /** 1 = large image, 2 = icon ad. */
    int getAdType();

    Bitmap getAdLogo();

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    void onClicked(View view, int x, int y);

    void onExposured(View view);
}
