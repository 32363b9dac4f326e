/*
 * Stand-in for the maker's cross-promotion service: hands out one promotion interstitial per
 * activity.
 */
package com.fenvabex.libpromo;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class FenvabexPromo {
    private static final Map<Activity, FenvabexPromoInter> sInters = new HashMap<>();

    public static void init(Activity activity) {
        sInters.remove(activity);
    }

    public static FenvabexPromoInter promoInter(Activity activity) {
        FenvabexPromoInter inter = sInters.get(activity);
        if (inter == null) {
            inter = new FenvabexPromoInter(activity);
            sInters.put(activity, inter);
        }
        return inter;
    }

    public static void destroy(Activity activity) {
        FenvabexPromoInter inter = sInters.remove(activity);
        if (inter != null) {
            inter.dismiss();
        }
    }
}
