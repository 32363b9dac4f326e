/*
 * Tests the game's in-app purchase flow against the IAP server stub, which is started once per
 * class; before each test VivoUnionSDK is reset and app state cleared, and after it the server's
 * fail-all flag is cleared. Purchases go in through WJUtils.sendMessage with MSG_REQUEST_IAP.
 * Outcomes are read from FenvabexTracking events matched by prefix, the latest alert dialog's
 * title, GameActivity.ENGINE and the SDK's pending orders. Results come from worker threads, so
 * checks wait with AppHarness.await, which idles the main looper while polling. paidNotCompleted
 * builds an order paid at the SDK whose result the game never learned, for the tests of grants at
 * login and start.
 */
package com.fenvabex.libiap;

import static com.fenvabex.host.AppHarness.await;
import static com.fenvabex.host.AppHarness.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenvabex.host.AppHarness;
import com.fenvabex.host.GameActivity;
import com.fenvabex.iapserver.IapServerStub;
import com.fenvabex.libconfig.IapHelper;
import com.fenvabex.libconfig.ModuleManager;
import com.fenvabex.utils.SPUtils;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import wj.utils.WJUtils;

@RunWith(RobolectricTestRunner.class)
public class VivoIapTest {
    static IapServerStub server;

    @BeforeClass public static void startServer() throws Exception { server = IapServerStub.startWithProxy(); }
    @AfterClass public static void stopServer() { server.stop(); }

    @Before public void setUp() { VivoUnionSDK.reset(); AppHarness.reset(); }
    @After public void tearDown() { server.setFailAll(false); }

    /**
     * Product list the app writes under its files directory.
     */
    static File plist() { return new File(RuntimeEnvironment.getApplication().getFilesDir(), "store/productInfo.plist"); }
    static List<String> events() { return com.fenvabex.statistics.FenvabexTracking.EVENTS; }
    /**
     * Events carry trailing fields, so they are counted by prefix.
     */
    static long count(List<String> l, String prefix) { return l.stream().filter(s -> s.startsWith(prefix)).count(); }
    static String alertTitle() { return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()); }
    static VivoIAPImplement iap() { return ModuleManager.getInstance().getIapImp(); }
    static void buy(String code) { WJUtils.sendMessage(WJUtils.MSG_REQUEST_IAP, code); }

    @Test public void appStartWritesEachProductToThePlist() throws Exception {
        // No startGame here: the plist must appear from app start alone, within await's 10 s.
        assertTrue(await(() -> plist().exists()));
        String plist = new String(Files.readAllBytes(plist().toPath()), "UTF-8");
        JSONArray products = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/iap-products.json")), "UTF-8"))
                .getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            // Prices are integer fen: 1990 becomes "￥19.90" from quotient and zero-padded
            // remainder, and 5 becomes "￥0.05".
            int fen = p.getInt("price");
            for (String v : new String[]{p.getString("product_name"), p.getString("product_code"),
                    p.getString("description"), String.format("￥%d.%02d", fen / 100, fen % 100)}) {
                // Each value must appear as a whole string element; the assertion message names
                // the missing one.
                assertTrue(v, plist.contains("<string>" + v + "</string>"));
            }
        }
    }

    @Test public void paidPurchaseIsGrantedAndCompleted() {
        AppHarness.startGame();
        // Result code 0 makes the SDK report the next payment as paid.
        VivoUnionSDK.setPayResult(0);
        buy("coins_600");
        // The success event must occur exactly once for this product.
        assertTrue(await(() -> count(events(), "payment_success|vivo|coins_600|") == 1));
        assertEquals("购买成功", alertTitle());
        assertEquals(List.of("iap|coins_600"), GameActivity.ENGINE);
        // Completing the purchase leaves no order pending at the SDK.
        assertTrue(VivoUnionSDK.pendingOrders().isEmpty());
    }

    /**
     * The pay result is left as reset, so the purchase ends as a cancel and nothing is granted.
     */
    @Test public void unpaidGrantsNothingAndASecondRequestWaits() {
        AppHarness.startGame();
        buy("coins_100");
        buy("coins_100");
        idle();
        // The second request arrives while the first still waits for the SDK and only gets the
        // waiting toast; idle lets the toast show.
        assertEquals("支付中，请稍后...", ShadowToast.getTextOfLatestToast());
        assertTrue(await(() -> count(events(), "payment_cancel|vivo|") == 1));
        assertTrue(GameActivity.ENGINE.isEmpty());
    }

    @Test public void unknownProductAndServerErrorFail() {
        AppHarness.startGame();
        buy("no_such_product");
        // An unknown product code fails at the order check and shows the failure dialog.
        assertTrue(await(() -> count(events(), "payment_failed|vivo|order_check_error|") == 1));
        assertEquals("购买失败", alertTitle());
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // From here every server request fails; tearDown clears the flag so later tests get normal
        // answers.
        server.setFailAll(true);
        buy("coins_100");
        assertTrue(await(() -> count(events(), "payment_failed|vivo|order_check_error|") == 2));
        // A new alert dialog must be shown, not the one left from the first failure.
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("购买失败", alertTitle());
        assertTrue(GameActivity.ENGINE.isEmpty());
    }

    /** An order the player paid at vivo whose answer the game never got (it was not asked about nor completed). */
    static void paidNotCompleted(Activity activity, String code) throws Exception {
        // Requests an order without paying for it; the cancel event shows the request finished and
        // the order was stored.
        iap().getOrder(activity, code, (PayCallback) WJUtils.getInstance());
        assertTrue(await(() -> count(events(), "payment_cancel|") == 1));
        // The stored set holds only this order so far, as JSON with order_no and an order object
        // carrying the SDK's pay fields.
        JSONObject stored = new JSONObject(SPUtils.getInstance().getStringSet("VIVO_IAP_ORDER").iterator().next());
        JSONObject o = stored.getJSONObject("order");
        VivoUnionSDK.setPayResult(0);
        AtomicBoolean paid = new AtomicBoolean();
        // Pays the stored order directly at the SDK with result 0, leaving the game's own callback
        // unanswered.
        VivoUnionSDK.payV2(activity, new VivoPayInfo.Builder().setAppId(o.getString("appId"))
                .setCpOrderNo(stored.getString("order_no")).setOrderAmount(o.getString("orderAmount"))
                .setNotifyUrl(o.getString("notifyUrl")).setVivoSignature(o.getString("vivoSignature")).build(),
                (rc, info) -> paid.set(rc == 0));
        assertTrue(await(paid::get));
        // Cleared so the tests count only events that login and start produce.
        events().clear();
    }

    @Test public void orderHandedOverBeforeStartIsQueuedThenGrantedAtStart() throws Exception {
        Activity splash = AppHarness.launchSplash().get();
        paidNotCompleted(splash, "coins_600");
        // Login on the splash finds the paid order, but with the game not up yet the code is only
        // queued in IapHelper.iapCodes.
        iap().login(splash);
        assertTrue(await(() -> IapHelper.iapCodes.size() == 1));
        assertEquals("coins_600", IapHelper.iapCodes.get(0).first);
        assertTrue(GameActivity.ENGINE.isEmpty());
        // Entering the game delivers the queued code: one engine grant and one success event.
        AppHarness.enterGame();
        assertEquals(List.of("iap|coins_600"), GameActivity.ENGINE);
        assertEquals(1, count(events(), "payment_success|vivo|coins_600|"));
    }

    @Test public void loginAtStartGrantsAPaidOrderOnce() throws Exception {
        paidNotCompleted(AppHarness.launchSplash().get(), "coins_3000");
        Activity game = AppHarness.enterGame().get();
        // Entering the game alone grants the paid order; the test makes no login call of its own.
        assertTrue(await(() -> GameActivity.ENGINE.size() == 1));
        assertEquals(List.of("iap|coins_3000"), GameActivity.ENGINE);
        assertEquals(1, count(events(), "payment_success|vivo|coins_3000|"));
        assertTrue(VivoUnionSDK.pendingOrders().isEmpty());
        // Two more logins must not grant again, since the order is no longer pending.
        iap().login(game);
        iap().login(game);
        idle();
        assertEquals(1, GameActivity.ENGINE.size());
    }

    @Test public void exitDialogCancelKeepsTheGameConfirmFinishesIt() {
        Activity game = AppHarness.startGame().get();
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            // reset makes getLatestAlertDialog return this round's exit dialog.
            ShadowAlertDialog.reset();
            WJUtils.sendMessage(WJUtils.MSG_EXIT_GAME, null);
            idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            idle();
            // Cancel comes first, so the activity is still alive for the confirm round; only the
            // positive button finishes it.
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, game.isFinishing());
        }
    }
}
