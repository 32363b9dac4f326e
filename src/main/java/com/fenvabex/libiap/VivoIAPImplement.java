/*
 * Wraps the vivo union SDK for in-app purchases, backed by a separate order server reached over
 * HTTP. init starts the SDK and fetches the product list once, writing it as a property-list XML
 * file. A purchase begins with getOrder, which asks the server for a signed order, saves it under
 * the ORDER preference key and hands it to pay. pay opens the SDK payment screen, and a successful
 * result goes to queryOrder for server confirmation. registerOrderResult uses the same stored
 * orders to re-check results the SDK reports through its event handler.
 */
package com.fenvabex.libiap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.utils.SPUtils;
import com.vivo.unionsdk.open.OrderResultEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VivoIAPImplement {

    /**
     * Endpoints: SYNC_URL feeds syncProductInfo, PAY_URL feeds getOrder and QUERY_ORDER_URL feeds
     * queryOrder; all three are called with POST and a JSON body.
     */
    private static String SYNC_URL = "http://iap-server.example/get_product";
    private static final String PAY_URL = "http://iap-server.example/vivo_order";
    private static final String QUERY_ORDER_URL = "http://iap-server.example/vivo_query";

    /**
     * Preference key of a string set in which each entry is one order response from PAY_URL,
     * serialized as JSON with a productCode field added by getOrder.
     */
    private static final String ORDER = "VIVO_IAP_ORDER";

    /**
     * Set once when the class loads; it picks the directory updatePlistFile writes to.
     */
    private static boolean isUnity;
    /**
     * Read by getDeviceId, which looks the identifier up again while this stays null.
     */
    private static String sDeviceId;
    static {
        try {
            // Unity is detected by whether its player class can be loaded; a missing class means a
            // plain Android build.
            Class.forName("com.unity3d.player.UnityPlayer");
            isUnity = true;
        } catch (ClassNotFoundException e) {
            isUnity = false;
        }
    }
    
    /**
     * 初始化SDK
     * 
     * @param context 上下文
     */
    public void init(Context context) {
        // The app ID comes from manifest meta-data, where a numeric value is read back as an
        // Integer rather than a String.
        final Object appID = MetaDataUtils.getValue("VIVO_IAP_APP_ID");

        if(appID == null) {
            LogUtils.D("WJUtils   init failed param is null");
            return;
        }
        // A value that is neither String nor Integer leaves id as the empty string passed to
        // initSdk.
        String id = "";
        if(appID instanceof String) {
            id = (String)appID;
        }else if(appID instanceof Integer) {
            id = Integer.toString((Integer)appID);
        }
        VivoConfigInfo info = new VivoConfigInfo();
        // Turns on the SDK assistant option before initialization.
        info.setShowAssit(true);
        VivoUnionSDK.initSdk(context, id, false, info);

        // Tracking is set up here before any pay call sends tracking events.
        FenvabexTracking.init(context);
        // 同步一次产品信息
        syncProductInfo(context);
    }

    /**
     * Registers a handler for order results that the SDK delivers outside a pay callback; each
     * result is matched against every stored order and confirmed through queryOrder.
     */
    public void registerOrderResult(final PayCallback callback) {

        VivoUnionSDK.registerOrderResultEventHandler(new OrderResultEventHandler() {

            @Override
            public void process(OrderResultInfo orderResultInfo) {
                // Orders were put into this set by getOrder; the handler itself does not change
                // it.
                Set<String> orders = SPUtils.getInstance().getStringSet(ORDER);
                if(orders.isEmpty()) {
                    LogUtils.D("orders is empty");
                }else {
                    // Every stored order is queried for each event, so with three stored orders
                    // one event sends three queries and callback can be called up to three times.
                    for(String s : orders) {
                        try {
                            JSONObject orderObj = new JSONObject(s);
                            // order_no and productCode sit at the top level of the stored entry,
                            // and orderAmount inside its nested order object; an entry missing any
                            // of them is skipped after its JSONException is printed.
                            String cpOrderNumber = orderObj.getString("order_no");
                            String productCode = orderObj.getString("productCode");

                            JSONObject order = orderObj.getJSONObject("order");
                            String orderAmount = order.getString("orderAmount");
                            queryOrder(productCode, cpOrderNumber, orderAmount, orderResultInfo, callback);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    /**
     * vivo 产品同步，并更新到 plist 文件，只在应用启动后的一次性同步。<br>
     * @param context 上下文
     */
    private void syncProductInfo(final Context context){
        try {
            // The request identifies the app by channel, device identifier and package name so the
            // server can return that app's products.
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("channel", MetaDataUtils.getStringValue("FENVABEX_CHANNEL"));
            jsonBody.put("device_id", DeviceUtils.getDeviceIdentifiers());
            jsonBody.put("bundle_id", context.getPackageName());

            HttpRequest mClient = new HttpRequest.ClientBuilder()
                    .addBodyParams(jsonBody.toString())
                    .build();

            // The first argument labels the request for HttpUtils; the result comes back
            // asynchronously through the StringCallback.
            HttpUtils.getInstance().post("syncProductInfo",
                    SYNC_URL,
                    mClient,
                    new StringCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                // A usable reply is non-empty JSON whose rt is 0 and whose
                                // products array is turned into the XML written to disk.
                                if(!TextUtils.isEmpty(result)) {
                                    JSONObject r = new JSONObject(result);
                                    int rt = r.getInt("rt");
                                    if(rt == 0) {
                                        JSONArray products = r.getJSONArray("products");
                                        String plist = toPlistXml(products);
                                        if(!TextUtils.isEmpty(plist)) {
                                            updatePlistFile(context, plist);
                                        }else {
                                            LogUtils.W("sync product info failed. json to plist xml failed. ");
                                        }

                                    }else {
                                        LogUtils.W("sync product info failed. server callback error. ");
                                    }
                                }else {
                                    LogUtils.W("sync product info failed. callback is null. ");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable ex) {

                        }
                    }
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新 productInfo.plist 文件
     * @param context 上下文
     * @param plist xml 格式
     */
    private static void updatePlistFile(Context context, String plist){
        try {

            String path;
            if(isUnity) {
                // Unity builds write to store under the app's external files directory, other
                // builds to a store folder under internal files.
                path = context.getExternalFilesDir("store").getPath();
            }else {
                path = context.getFilesDir().getPath() + "/store";
            }
            // 将内容写入到文件中
            File file = new File(path, "productInfo.plist");
            File dir = file.getParentFile();
            // The store directory is created when absent; if it cannot be created the write is
            // skipped.
            if (dir != null && (dir.exists() || dir.mkdirs())) {
                if (file.exists() || file.createNewFile()) {
                    // Opening a FileWriter without append mode truncates the file, so each sync
                    // replaces the earlier product list instead of adding to it.
                    FileWriter fileWriter = new FileWriter(file);
                    fileWriter.write(plist);
                    fileWriter.flush();
                    fileWriter.close();
                }
            }
            LogUtils.W("sync product info success.");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.W("sync product info failed. see log. ");
        } catch (NullPointerException e){
            e.printStackTrace();
            LogUtils.W("sync product info failed. see log. ");
        }
    }

    /**
     * json 产品信息格式转换为 plist xml 格式
     */
    private String toPlistXml(JSONArray products) throws JSONException {
        // Builds the XML by string concatenation: a header, one dict per product in array order,
        // then the closing tags.
        StringBuilder sb = new StringBuilder();

        // xml 头文件
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
                "<plist version=\"1.0\">\n" +
                "<array>\n");

        // Each product must have product_name, description, product_code and an integer price, or
        // the JSONException ends the whole conversion.
        for(int i=0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);

            // 产品名称
            String productName = product.getString("product_name");
            // 描述
            String productDesc = product.getString("description");
            // 产品ID
            String productCode = product.getString("product_code");
            // 价格
            int price = product.getInt("price");
            // Values are appended as they arrive; purchased is written as 0 for every product.
            sb.append("\t<dict>\n")
                    .append("\t\t<key>productName</key>\n")
                    .append("\t\t<string>").append(productName).append("</string>\n")
                    .append("\t\t<key>purchased</key>\n")
                    .append("\t\t<integer>").append("0").append("</integer>\n")
                    .append("\t\t<key>productID</key>\n")
                    .append("\t\t<string>").append(productCode).append("</string>\n")
                    .append("\t\t<key>productDescription</key>\n")
                    .append("\t\t<string>").append(productDesc).append("</string>\n")
                    .append("\t\t<key>productPrice</key>\n");
            // 单价除以100，格式化为 ￥12.34 形式的字符串
            DecimalFormat df = new DecimalFormat("0.00");
            // Price is in hundredths of the currency unit: a price of 5 gives 5 / 100F = 0.05 and
            // "￥0.05", and 500 gives "￥5.00".
            sb.append("\t\t<string>")
                    .append("￥").append(df.format(price / 100F))
                    .append("</string>\n")
                    .append("\t</dict>\n");
        }
        // 最后一对
        sb.append("</array>\n")
                .append("</plist>");

        return sb.toString();
    }

    /**
     * VIVO订单查询。
     * @param productCode 产品id
     * @param cpOrderNumber 订单号
     * @param orderAmount 订单金额
     * @param orderResultInfo 官方订单信息
     * @param payCallback 内购回调
     */
    private void queryOrder(final String productCode,
                            final String cpOrderNumber,
                            final String orderAmount,
                            final OrderResultInfo orderResultInfo,
                            final PayCallback payCallback) {
        // Asks the order server whether cpOrderNumber was paid and reports the answer to
        // payCallback; orderAmount travels with the call but is not put in the request.
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("device_id", getDeviceId());
            jsonBody.put("channel", AppInfoUtils.getFenvabexChannel());
            jsonBody.put("bundle_id", AppInfoUtils.getAppPackageName());
            jsonBody.put("product_code", productCode);
            jsonBody.put("order_no", cpOrderNumber);
            // Quantity is fixed at one, the same as in getOrder.
            jsonBody.put("quantity", 1);

            HttpRequest mClient = new HttpRequest.ClientBuilder()
                    .addBodyParams(jsonBody.toString())
                    .build();
            HttpUtils.getInstance().post("vivo_query",
                    QUERY_ORDER_URL,
                    mClient,
                    new StringCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject r = new JSONObject(result);
                                int rt = r.getInt("rt");
                                // Two checks must pass: rt 0 means the query itself succeeded, and
                                // state 0 means the order is paid; either failing gives error -6
                                // with the failing value in the message.
                                if(rt == 0) {
                                    // 订单状态是0支付成功
                                    int state = r.getInt("state");
                                    if(state == 0) {

                                        // The game is told first, then the SDK is told the order
                                        // was delivered.
                                        payCallback.onPaySuccess(productCode, cpOrderNumber);
                                        // 通知订单已经成功交付
                                        VivoUnionSDK.sendCompleteOrderNotification(orderResultInfo);
                                    }else {
                                        payCallback.onPayError(-6, "state = " + state);
                                    }
                                }else {
                                    payCallback.onPayError(-6, "rt = " + rt);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // -5 marks a reply that is not valid JSON or lacks rt or state,
                                // the same code used for network failures below.
                                payCallback.onPayError(-5, e.toString());
                            }
                        }

                        @Override
                        public void onFailure(Throwable ex) {
                            LogUtils.E("query order failed :"+ex.toString());
                            // A network failure is logged and reported as error -5 without the SDK
                            // being notified.
                            payCallback.onPayError(-5, ex.toString());
                        }
                    }
            );

        } catch (JSONException e) {
            e.printStackTrace();
            payCallback.onPayError(-5, e.toString());
        }
    }

    /**
     * 登入VIVO账号
     *
     * @param activity 上下文
     */
    public void login(Activity activity) {
        try {
           // Any exception thrown by the SDK login is caught and logged instead of reaching the
           // caller.
           VivoUnionSDK.login(activity);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.E("login exception: "+e.toString());
        }
    }
    
    /**
     * 退出游戏
     *
     * @param activity 上下文
     */
    public void exit(Activity activity, final IExitCallBack callBack) {
        // The SDK shows its own exit prompt; the user's choice is passed to callBack as onCancel
        // or onExit.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                callBack.onCancel();
            }

            @Override
            public void onExitConfirm() {
                callBack.onExit();
            }
        });

    }

    /**
     * 发起支付
     * @param activity 上下文
     * @param orderObj 订单 json
     * @param productCode 产品 id
     * @param payCallback 支付回调
     */
    public void pay(final Activity activity, String orderObj, final String productCode, final PayCallback payCallback) {
        // Tracked before parsing, so the event is sent even when orderObj is invalid.
        FenvabexTracking.trackThirdPlatformPayEvent("enter_product_details_page");
        try {
            // orderObj is the server reply from getOrder: order_no at the top level and the SDK
            // payment fields inside order, all of which must be present.
            JSONObject jsonobj = new JSONObject(orderObj);
            final String orderNo = jsonobj.getString("order_no");
            JSONObject order = jsonobj.getJSONObject("order");

            String appId = order.getString("appId");
            String productName = order.getString("productName");
            String productDesc = order.getString("productDesc");
            final String orderAmount = order.getString("orderAmount");
            String notifyUrl = order.getString("notifyUrl");
            String vivoSignature = order.getString("vivoSignature");

            // The server fills in every field, including the signature; the extra user ID is left
            // empty.
            VivoPayInfo payInfo = new VivoPayInfo.Builder()
                    .setAppId(appId)
                    .setProductName(productName)
                    .setProductDesc(productDesc)
                    .setCpOrderNo(orderNo)
                    .setOrderAmount(orderAmount)
                    .setNotifyUrl(notifyUrl)
                    .setExtUid("")
                    .setVivoSignature(vivoSignature)
                    .build();

            // The SDK reports the result asynchronously; only result code 0 leads on to server
            // confirmation.
            VivoUnionSDK.payV2(activity, payInfo, new VivoPayCallback() {
                @Override
                public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
                    // Codes 0, -1, -3 and -2 each have a case; any other code reaches none, so
                    // payCallback gets no call.
                    switch (resultCode) {
                        case 0:
                            // 支付成功
                            queryOrder(productCode, orderNo, orderAmount, orderResultInfo, payCallback);

                            break;
                        case -1:
                            // 支付取消
                            payCallback.onPayCancle();
                            break;
                        case -3:
                            // 参数错误
                            payCallback.onPayError(resultCode, "参数错误 code = " + resultCode);
                            break;
                        case -2:
                            // 其他错误
                            payCallback.onPayError(resultCode, "其他错误 code = " + resultCode);
                            break;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // An order JSON missing a field or not parseable is reported as error -3, the same
            // code the SDK uses for bad parameters.
            payCallback.onPayError(-3, e.toString());
        }
    }

    /**
     * 获取订单
     * @param activity 上下文
     * @param productCode 产品 id
     * @param payCallback 支付回调
     */
    public void getOrder(final Activity activity, final String productCode, final PayCallback payCallback) {
        // Starts a purchase: the server creates an order for productCode, and a successful reply
        // is stored and passed straight to pay.
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("device_id", getDeviceId());
            jsonBody.put("channel", AppInfoUtils.getFenvabexChannel());
            jsonBody.put("bundle_id", AppInfoUtils.getAppPackageName());
            jsonBody.put("product_code", productCode);
            jsonBody.put("quantity", 1);

            HttpRequest mClient = new HttpRequest.ClientBuilder()
                    .addBodyParams(jsonBody.toString())
                    .build();

            HttpUtils.getInstance().post("vivo_pay",
                    PAY_URL,
                    mClient,
                    new StringCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject order = new JSONObject(result);
                                // productCode is added so registerOrderResult can recover it from
                                // the stored entry later.
                                order.put("productCode", productCode);
                                int rt = order.getInt("rt");
                                if(rt == 0) {
                                    // The stored set is copied into a new HashSet, the order added
                                    // to the copy, and the copy saved, so the set read from
                                    // preferences is never changed in place.
                                    Set<String> orders = SPUtils.getInstance().getStringSet(ORDER);
                                    Set<String> copyOrders = new HashSet<>(orders);
                                    copyOrders.add(order.toString());
                                    SPUtils.getInstance().put(ORDER, copyOrders);
                                    // pay gets the reply as the server sent it, without the added
                                    // productCode field.
                                    pay(activity, result, productCode, payCallback);
                                }else {
                                    LogUtils.E("vivo pay error result code = " + rt);
                                    // A non-zero rt stops the purchase before pay, with error -5
                                    // carrying the server code.
                                    payCallback.onPayError(-5, "error code :" + rt);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtils.E("vivo pay"+e.toString());
                                payCallback.onPayError(-5, e.toString());
                            }
                        }

                        @Override
                        public void onFailure(Throwable ex) {
                            LogUtils.E("vivo pay"+ex.toString());
                            payCallback.onPayError(-5, ex.toString());
                        }
                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
            payCallback.onPayError(-5, e.toString());
        }
    }

    /**
     * Returns the cached identifier when it is set; otherwise DeviceUtils is asked on every call.
     */
    private static String getDeviceId() {
        if (sDeviceId == null) {
            return DeviceUtils.getDeviceIdentifiers();
        }
        return sDeviceId;
    }

}
