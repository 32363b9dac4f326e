// Stand-in for the vivo union SDK (com.vivo.unionsdk.open.VivoUnionSDK): billing, sign-in and the
// exit dialog. Nobody pays here: payV2 answers -1 (unpaid) unless a test called setPayResult(0).
// A paid order is reported to the order's notifyUrl (JSON POST, through the JVM proxy settings)
// and remembered until sendCompleteOrderNotification; login hands the ones not completed to the
// registered OrderResultEventHandler.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VivoUnionSDK {

    private static final String TAG = "VivoUnionSDK";
    private static final int TIMEOUT_MS = 15000;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "VivoUnionSDK");
        thread.setDaemon(true);
        return thread;
    });

    // paid orders not yet completed, by cp order number
    private static final Map<String, OrderResultInfo> PAID = new LinkedHashMap<>();

    private static volatile String sAppId;
    private static volatile OrderResultEventHandler sHandler;
    private static volatile int sPayResult = -1;

    public static void initSdk(Context context, String appId, boolean debug, VivoConfigInfo info) {
        sAppId = appId;
        Log.d(TAG, "initSdk appId=" + appId);
    }

    public static void registerOrderResultEventHandler(OrderResultEventHandler handler) {
        sHandler = handler;
    }

    /**
     * Answers on the main thread: -2 before initSdk, -3 for missing fields or another app id,
     * otherwise the result set by setPayResult (-1 by default). A paid order is first reported
     * to its notifyUrl.
     */
    public static void payV2(Activity activity, final VivoPayInfo info, final VivoPayCallback callback) {
        final int result = checkPayInfo(info);
        Log.d(TAG, "payV2 " + (info == null ? null : info.getCpOrderNo()) + " -> " + result);
        if (result != 0) {
            onMain(() -> callback.onVivoPayResult(result, null));
            return;
        }
        final OrderResultInfo order = new OrderResultInfo(info.getCpOrderNo(), info.getOrderAmount());
        synchronized (PAID) {
            PAID.put(order.getCpOrderNumber(), order);
        }
        EXECUTOR.execute(() -> {
            notifyPaid(info, order);
            onMain(() -> callback.onVivoPayResult(0, order));
        });
    }

    /** The game has delivered the order: it is no longer handed out by login. */
    public static void sendCompleteOrderNotification(OrderResultInfo info) {
        if (info == null) {
            return;
        }
        synchronized (PAID) {
            PAID.remove(info.getCpOrderNumber());
        }
    }

    /** Signs in (at once) and hands each paid order not yet completed to the handler, one by one. */
    public static void login(Activity activity) {
        final OrderResultEventHandler handler = sHandler;
        Log.d(TAG, "login");
        if (handler == null) {
            return;
        }
        for (final OrderResultInfo order : pendingInfos()) {
            onMain(() -> handler.process(order));
        }
    }

    /** Shows the exit confirm dialog. */
    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("取消", (dialog, which) -> callback.onExitCancel())
                .setOnCancelListener(dialog -> callback.onExitCancel())
                .show();
    }

    /** Test only: the result payV2 gives from now on (0 pays); reset() restores -1. */
    public static void setPayResult(int resultCode) {
        sPayResult = resultCode;
    }

    /** Test only: cp order numbers of the paid orders not yet completed. */
    public static List<String> pendingOrders() {
        List<String> orders = new ArrayList<>();
        for (OrderResultInfo info : pendingInfos()) {
            orders.add(info.getCpOrderNumber());
        }
        return orders;
    }

    /** Test only: forgets paid orders and answers unpaid again (keeps init and the handler). */
    public static void reset() {
        sPayResult = -1;
        synchronized (PAID) {
            PAID.clear();
        }
    }

    private static List<OrderResultInfo> pendingInfos() {
        synchronized (PAID) {
            return new ArrayList<>(PAID.values());
        }
    }

    private static int checkPayInfo(VivoPayInfo info) {
        if (sAppId == null) {
            return -2;
        }
        if (info == null || !sAppId.equals(info.getAppId()) || TextUtils.isEmpty(info.getCpOrderNo())
                || TextUtils.isEmpty(info.getNotifyUrl()) || TextUtils.isEmpty(info.getVivoSignature())
                || !isAmount(info.getOrderAmount())) {
            return -3;
        }
        return sPayResult;
    }

    private static boolean isAmount(String amount) {
        try {
            return Integer.parseInt(amount) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // Reports the payment to the game's server; a failure is only logged (the player has paid).
    private static void notifyPaid(VivoPayInfo info, OrderResultInfo order) {
        HttpURLConnection conn = null;
        try {
            JSONObject body = new JSONObject();
            body.put("appId", info.getAppId());
            body.put("cpOrderNumber", order.getCpOrderNumber());
            body.put("orderAmount", order.getProductPrice());
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            conn = (HttpURLConnection) new URL(info.getNotifyUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            Log.d(TAG, "notify " + order.getCpOrderNumber() + " -> HTTP " + conn.getResponseCode());
        } catch (IOException | JSONException e) {
            Log.e(TAG, "notify " + order.getCpOrderNumber() + " failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
