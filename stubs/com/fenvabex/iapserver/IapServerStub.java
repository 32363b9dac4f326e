// Stand-in for the game's IAP server (http://iap-server.example/...): get_product, vivo_order,
// vivo_notify and vivo_query over JSON POSTs, on a local com.sun.net.httpserver.HttpServer.
// The game's URLs stay as written: startWithProxy() points the JVM's HTTP proxy at this server,
// which sees the absolute URL in the request line and serves it by its path. The catalog comes
// from stubs/iap-products.json, from the working directory.
package com.fenvabex.iapserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class IapServerStub {

    public static final String NOTIFY_URL = "http://iap-server.example/vivo_notify";

    /** Order states, as vivo_query answers them (0 = paid, not yet delivered). */
    public static final int STATE_PAID = 0;
    public static final int STATE_UNPAID = 1;
    public static final int STATE_DELIVERED = 2;

    /** rt codes. */
    public static final int RT_OK = 0;
    public static final int RT_BAD_REQUEST = 1;
    public static final int RT_UNKNOWN_PRODUCT = 2;
    public static final int RT_UNKNOWN_ORDER = 3;
    public static final int RT_WRONG_PAYMENT = 4;

    private final HttpServer mServer;
    private final String mAppId;
    private final Map<String, JSONObject> mProducts = new LinkedHashMap<>();
    private final Map<String, Order> mOrders = new HashMap<>();
    private final byte[] mSecret = new byte[32];
    private int mOrderSeq;
    private volatile boolean mFailAll;
    private boolean mSetProxy;

    private interface Endpoint {
        JSONObject answer(JSONObject body) throws JSONException;
    }

    private static class Order {
        final String productCode;
        final String amount;
        int state = STATE_UNPAID;

        Order(String productCode, String amount) {
            this.productCode = productCode;
            this.amount = amount;
        }
    }

    public IapServerStub() throws IOException {
        String catalogPath = "stubs/iap-products.json";
        try {
            JSONObject catalog = new JSONObject(
                    new String(Files.readAllBytes(Paths.get(catalogPath)), StandardCharsets.UTF_8));
            mAppId = catalog.getString("app_id");
            JSONArray products = catalog.getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                mProducts.put(product.getString("product_code"), product);
            }
        } catch (JSONException e) {
            throw new IOException("bad catalog " + catalogPath, e);
        }
        new SecureRandom().nextBytes(mSecret);
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/get_product", exchange -> serve(exchange, this::getProduct));
        mServer.createContext("/vivo_order", exchange -> serve(exchange, this::order));
        mServer.createContext("/vivo_notify", exchange -> serve(exchange, this::notifyPaid));
        mServer.createContext("/vivo_query", exchange -> serve(exchange, this::query));
    }

    /** Starts a server and points the JVM's HTTP proxy (http.proxyHost/Port) at it. */
    public static IapServerStub startWithProxy() throws IOException {
        IapServerStub server = new IapServerStub();
        server.start();
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", Integer.toString(server.port()));
        System.setProperty("http.nonProxyHosts", "");
        server.mSetProxy = true;
        return server;
    }

    public void start() {
        mServer.start();
    }

    /** Stops the server; clears the proxy settings if startWithProxy set them. */
    public void stop() {
        mServer.stop(0);
        if (mSetProxy) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
            mSetProxy = false;
        }
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** Test only: every request answers HTTP 500 while set. */
    public void setFailAll(boolean failAll) {
        mFailAll = failAll;
    }

    private JSONObject getProduct(JSONObject body) throws JSONException {
        JSONArray products = new JSONArray();
        for (JSONObject product : mProducts.values()) {
            products.put(product);
        }
        return rt(RT_OK).put("products", products);
    }

    private synchronized JSONObject order(JSONObject body) throws JSONException {
        JSONObject product = mProducts.get(body.optString("product_code"));
        if (product == null) {
            return rt(RT_UNKNOWN_PRODUCT);
        }
        String orderNo = "CP" + System.currentTimeMillis() + "-" + (++mOrderSeq);
        String amount = Integer.toString(product.getInt("price") * Math.max(1, body.optInt("quantity", 1)));
        mOrders.put(orderNo, new Order(product.getString("product_code"), amount));

        JSONObject order = new JSONObject()
                .put("appId", mAppId)
                .put("productName", product.getString("product_name"))
                .put("productDesc", product.getString("description"))
                .put("orderAmount", amount)
                .put("notifyUrl", NOTIFY_URL);
        order.put("vivoSignature", sign(mAppId, orderNo, amount, NOTIFY_URL,
                product.getString("product_name"), product.getString("description")));
        return rt(RT_OK).put("order_no", orderNo).put("order", order);
    }

    // The union SDK reports a payment: {"appId","cpOrderNumber","orderAmount",...}.
    private synchronized JSONObject notifyPaid(JSONObject body) throws JSONException {
        Order order = mOrders.get(body.optString("cpOrderNumber"));
        if (order == null) {
            return rt(RT_UNKNOWN_ORDER);
        }
        if (!mAppId.equals(body.optString("appId")) || !order.amount.equals(body.optString("orderAmount"))) {
            return rt(RT_WRONG_PAYMENT);
        }
        if (order.state == STATE_UNPAID) {
            order.state = STATE_PAID;
        }
        return rt(RT_OK);
    }

    // state 0 for a paid order the first time it is asked (it is delivered then), else its state.
    private synchronized JSONObject query(JSONObject body) throws JSONException {
        Order order = mOrders.get(body.optString("order_no"));
        if (order == null || !order.productCode.equals(body.optString("product_code"))) {
            return rt(RT_UNKNOWN_ORDER);
        }
        int state = order.state;
        if (state == STATE_PAID) {
            order.state = STATE_DELIVERED;
        }
        return rt(RT_OK).put("state", state);
    }

    private void serve(HttpExchange exchange, Endpoint endpoint) throws IOException {
        try {
            if (mFailAll) {
                send(exchange, 500, "");
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "");
                return;
            }
            JSONObject answer;
            try {
                String body = readAll(exchange.getRequestBody());
                answer = endpoint.answer(body.isEmpty() ? new JSONObject() : new JSONObject(body));
            } catch (JSONException e) {
                answer = new JSONObject().put("rt", RT_BAD_REQUEST);
            }
            send(exchange, 200, answer.toString());
        } catch (JSONException e) {
            send(exchange, 500, "");
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static JSONObject rt(int rt) throws JSONException {
        return new JSONObject().put("rt", rt);
    }

    // Hex HMAC-SHA256 over the order's fields, joined by "&", with this server's secret.
    private String sign(String... fields) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(mSecret, "HmacSHA256"));
            byte[] digest = mac.doFinal(String.join("&", fields).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
