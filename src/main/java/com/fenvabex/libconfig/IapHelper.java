/*
 * Sets up IAP at app start and registers one callback for orders. A success goes straight to
 * WJUtilsVIVO once its interface is set; otherwise it waits in iapCodes.
 */
package com.fenvabex.libconfig;

import android.app.Application;
import android.util.Pair;

import com.fenvabex.libiap.PayCallback;
import com.fenvabex.libiap.VivoIAPImplement;
import com.fenvabex.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import wj.utils.WJUtils;

/**
 * Starts IAP with the app. Orders that vivo hands over before the game has started are queued
 * in iapCodes (product code, order code) and granted by WJUtilsVIVO.start.
 */
public class IapHelper {
    public static final List<Pair<String, String>> iapCodes = new ArrayList<>();

    public static void init(Application app) {
        // Cleared on each init, so codes from an earlier start in the process are dropped.
        iapCodes.clear();
        VivoIAPImplement iap = ModuleManager.getInstance().getIapImp();
        iap.init(app);
        iap.registerOrderResult(new PayCallback() {
            @Override
            public void onPaySuccess(String productCode, String orderCode) {
                WJUtils utils = WJUtils.getInstance();
                // Both conditions hold only once getInterface returns non-null; until then the
                // pair is queued.
                if (utils instanceof WJUtilsVIVO && utils.getInterface() != null) {
                    ((WJUtilsVIVO) utils).onPaySuccess(productCode, orderCode);
                } else {
                    iapCodes.add(new Pair<>(productCode, orderCode));
                }
            }

            @Override
            public void onPayCancle() {
                // Cancels and errors are only logged; nothing is queued.
                LogUtils.D("replenished order cancelled");
            }

            @Override
            public void onPayError(int code, String msg) {
                LogUtils.E("replenished order failed: " + code + " " + msg);
            }
        });
    }
}
