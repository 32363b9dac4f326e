/*
 * Robolectric tests drive the game through WJUtils' static entry points and check the ad overlay,
 * the SDK banner and interstitial views, tracking events and the engine callbacks collected in
 * GameActivity.ENGINE. Each test begins from AppHarness.reset and StubAdControl.reset, and
 * StubAdControl's statically imported fields and calls, such as nativeType and failNextLoads,
 * shape what the ad loads get. ExposureCounter is process-wide and keeps its count between tests,
 * so setUp moves it to a multiple of six: the next five interstitial requests show ads and the
 * sixth shows the promotion dialog. Private fields are set by reflection to fake time away and
 * banner intervals.
 */
package com.fenvabex.ads.vivo;

import static com.vivo.mobilead.StubAdControl.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.BaseExecutor;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.host.AppHarness;
import com.fenvabex.host.GameActivity;
import com.fenvabex.jni.AdUtils;
import com.fenvabex.jni.ChartboostLevel;
import com.fenvabex.libconfig.ModuleManager;
import com.fenvabex.libraryvivounit.R;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.SPUtils;
import com.vivo.mobilead.StubAdControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wj.utils.ExposureCounter;
import wj.utils.WJUtils;

/** Banner, interstitial, promotion turn, remove all ads and ad levels. */
@RunWith(RobolectricTestRunner.class)
public class BannerInterTest {
    /**
     * Engine callback strings for interstitial start, close and click;
     * interstitialFromStartTellsUnityEngine expects the order start, click, close.
     */
    static final String START = "cb|119|0|2", CLOSE = "cb|120|0|2", CLICK = "cb|122|0|2";
    static final List<String> ENGINE = GameActivity.ENGINE;
    ActivityController<GameActivity> game;

    @Before
    public void setUp() {
        AppHarness.reset();
        StubAdControl.reset();
        // the promotion takes every 6th request (process-wide count): the next five are normal
        while (ExposureCounter.getShowCount() % 6 > 0) {
            ExposureCounter.plus();
        }
    }

    void start() {
        game = AppHarness.startGame();
    }

    /**
     * sendMessage only queues the message, so nothing is visible until the harness lets the main
     * looper run.
     */
    static void send(int id, String param) {
        WJUtils.sendMessage(id, param);
        AppHarness.idleFor(200); // the banner is picked 100 ms later
    }

    static String ret(int id) {
        return WJUtils.sendMessageRetString(id, "");
    }

    static void level(ChartboostLevel level) {
        AdUtils.showChartboost(level.ordinal());
        AppHarness.idle();
    }

    /** A finger down and up on the view (a click only when the view takes taps). */
    static void tap(View v) {
        // The down and up events go straight to the view, one pixel in from its on-screen corner.
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, at[0] + 1, at[1] + 1, 0));
        }
        AppHarness.idle();
    }

    ViewGroup ads() {
        return game.get().getWindow().getDecorView().findViewWithTag("fenvabex_ads_root");
    }

    // the overlay's first view; the SDK banner and native inters come after it
    View nativeBanner() {
        return ads().getChildAt(0);
    }

    View sdkBanner() {
        return game.get().getWindow().getDecorView().findViewWithTag(TAG_BANNER);
    }

    /** The native interstitial on screen, or null. */
    View inter() {
        // Walks from the last child down to index 1, skipping the native banner at 0, so the
        // topmost shown view with id root is returned.
        for (int i = ads().getChildCount() - 1; i > 0; i--) {
            View v = ads().getChildAt(i);
            if (v.getId() == R.id.root && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    View sdkInter() {
        return game.get().getWindow().getDecorView().findViewWithTag(TAG_INTER);
    }

    /**
     * Taps the interstitial's close and asserts it is gone; it throws a NullPointerException when
     * no interstitial is on screen, which is how callers assert that one appeared.
     */
    void closeInter() {
        tap(inter().findViewById(R.id.tv_close));
        assertNull(inter());
    }

    /**
     * Writes a private field by reflection; an int field gets the value cast to int, and any other
     * field is written with setLong.
     */
    static void setField(Class<?> c, Object o, String name, long v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        if (f.getType() == int.class) {
            f.setInt(o, (int) v);
        } else {
            f.setLong(o, v);
        }
    }

    /** The last pause to resume lasted ms. */
    static void away(long ms) throws Exception {
        // A pause at 0 and a resume at ms make the recorded absence exactly ms; for example,
        // away(90001) gives 90001 ms.
        setField(WJUtils.class, WJUtils.getInstance(), "onPausedTime", 0);
        setField(WJUtils.class, WJUtils.getInstance(), "onResumeTime", ms);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerFromStart() {
        start();
        // Before any banner, 36 answers N and 102 gives height 110, which at xhdpi (density 2) is
        // the 55 dp in the comment: 55 × 2 = 110.
        assertEquals("N", ret(36));
        assertEquals("{100,110}", ret(102)); // 55 dp
        // After the banner shows, 36 and 57 turn Y, the native banner sits at top 0 and 102
        // reports its real height; message 13 then makes 57 answer N.
        send(12, "0,0,-1");
        assertTrue(nativeBanner().isShown());
        assertEquals(0, nativeBanner().getTop());
        assertEquals("Y", ret(36));
        assertEquals("Y", ret(57));
        assertEquals("{100," + nativeBanner().getHeight() + "}", ret(102));
        send(13, "");
        assertEquals("N", ret(57));
    }

    @Test
    public void sdkBannerStandsInForNativeWithoutAdAndOnlyOneShows() {
        nativeType = 1; // a type the native banner can't use
        start();
        send(12, "0,0,1");
        assertFalse(nativeBanner().isShown());
        assertTrue(sdkBanner().isShown());
        // The SDK banner's grandparent ends at the overlay's bottom, and 102 then reports height
        // 50.
        assertEquals(ads().getHeight(), ((View) sdkBanner().getParent().getParent()).getBottom());
        assertEquals("{100,50}", ret(102));
        // Once the type is usable, the test waits out the refresh before asking again; afterward
        // only the native banner shows.
        nativeType = 2;
        AppHarness.idleFor(45000); // the native banner's refresh
        send(12, "0,0,-1");
        assertTrue(nativeBanner().isShown());
        assertFalse(sdkBanner().isShown());
    }

    @Test
    public void closeButtonHidesBannerAndRefusesItForBanButtInterval() throws Exception {
        start();
        send(12, "0,0,1");
        tap(nativeBanner().findViewById(R.id.tv_close));
        assertEquals("N", ret(36));
        // The channel info is reached through the private adManager field; banButtInterval 30
        // keeps the closed banner refused, while 0 lets it back.
        Field f = BaseExecutor.class.getDeclaredField("adManager");
        f.setAccessible(true);
        Object info = ((AdManager) f.get(ModuleManager.getInstance().getAdImp(null))).getChannelManageInfo();
        setField(info.getClass(), info, "banButtInterval", 30);
        send(12, "0,0,1");
        assertEquals("N", ret(36));
        setField(info.getClass(), info, "banButtInterval", 0);
        send(12, "0,0,1");
        assertEquals("Y", ret(36));
    }

    @Test
    public void tappingNativeBannerReportsClickAndRefreshesIt() {
        start();
        send(12, "0,0,1");
        // One tap must report one click and one new exposure, log the banner events in the order
        // get, click, show, buffer, and leave the banner shown.
        int exposures = nativeExposures;
        FenvabexTracking.EVENTS.clear();
        tap(nativeBanner().findViewById(R.id.frame_native_root));
        assertEquals(1, nativeClicks);
        assertEquals(exposures + 1, nativeExposures);
        assertEquals(asList("get|banner", "click|banner", "show|banner", "buffer|banner"), FenvabexTracking.EVENTS);
        assertEquals("Y", ret(36));
    }

    @Test
    public void interstitialFromStartTellsUnityEngine() {
        // With the Unity flag set, 118 answers 1 and the engine receives start, click and close in
        // that order.
        GameActivity.unity = true;
        start();
        assertEquals("1", ret(118));
        send(135, "");
        assertTrue(FenvabexTracking.EVENTS.contains("show|interstitial"));
        tap(inter().findViewById(R.id.frame_native_root));
        closeInter();
        assertEquals(asList(START, CLICK, CLOSE), ENGINE);
    }

    @Test
    public void message31SkipsParams1And2AndASecondInterIsRefused() {
        start();
        send(31, "1");
        send(31, "2");
        assertNull(inter());
        // The plus calls make the request after 31 "3" the promotion's turn, so the null dialog
        // shows that the 135 was refused outright while the interstitial is up, not turned into a
        // promotion.
        for (int i = 0; i < 4; i++) {
            ExposureCounter.plus(); // four requests: the next but one is the promotion's turn
        }
        send(31, "3");
        assertNotNull(inter());
        send(135, "");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void sdkInterStandsInForNativeWithoutAdAndNeitherReportsAReward() throws Exception {
        start();
        // Listeners go on both the native and the SDK interstitial through private VIVOExecutor
        // fields, so every event either one sends lands in seen.
        List<EventEnum> seen = new ArrayList<>();
        for (String name : asList("mNativeInter", "mSDKInter")) {
            Field f = VIVOExecutor.class.getDeclaredField(name);
            f.setAccessible(true);
            ((BaseAdsImp) f.get(ModuleManager.getInstance().getAdImp(null))).addAdEventListener((b, e) -> seen.add(e));
        }
        send(135, "");
        failNextLoads(1); // the native inter's reload after its close
        closeInter();
        // With the native reload failed, the second 135 falls to the SDK interstitial; two
        // exposures in all and no REWARDED show that neither path pays a reward.
        send(135, "");
        assertNull(inter());
        assertNotNull(sdkInter());
        assertEquals(2, Collections.frequency(seen, EventEnum.EXPOSURE));
        assertFalse(seen.contains(EventEnum.REWARDED));
    }

    @Test
    public void everySixthRequestShowsPromotionFromStart() {
        start();
        // setUp leaves the counter at a multiple of six, so requests one to five show native
        // interstitials and the sixth brings the promotion dialog instead.
        for (int i = 0; i < 5; i++) {
            send(135, "");
            closeInter();
        }
        send(135, "");
        assertNull(inter());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tappedPromotionBringsSupplementInterOnceOnResume() {
        GameActivity.unity = true;
        start();
        // Five plus calls make the next 135 the promotion's turn. Tapping the dialog's content
        // closes it and sends start, click and close to the engine, and only the first resume
        // afterward brings the supplement interstitial.
        for (int i = 0; i < 5; i++) {
            ExposureCounter.plus();
        }
        send(135, "");
        Dialog promo = ShadowDialog.getLatestDialog();
        tap(((ViewGroup) promo.findViewById(android.R.id.content)).getChildAt(0));
        assertFalse(promo.isShowing());
        assertEquals(asList(START, CLICK, CLOSE), ENGINE);
        assertNull(inter());
        game.pause().resume();
        closeInter();
        game.pause().resume();
        assertNull(inter());
    }

    @Test
    public void removeAllAdsFromStart() {
        start();
        send(12, "0,0,1");
        // After message 35, 36 answers N, the banner hides and 118 answers 0, and later
        // interstitial and banner requests show nothing.
        send(35, "");
        assertEquals("N", ret(36));
        assertFalse(nativeBanner().isShown());
        assertEquals("0", ret(118));
        send(135, "");
        send(12, "0,0,1");
        assertNull(inter());
        assertNull(sdkInter());
        assertEquals("N", ret(36));
    }

    @Test
    public void adLevelsFromStart() {
        start();
        // Each of these three levels must show an interstitial, since closeInter fails when none
        // is up.
        for (ChartboostLevel l : asList(ChartboostLevel.LEVEL_LOADING_OUT_GAME, ChartboostLevel.LEVEL_PICTURE,
                ChartboostLevel.LEVEL_LOADING_IN_GAME)) {
            level(l);
            closeInter();
        }
    }

    @Test
    public void resumeAndPlayButtonLevelsNeedMoreThan90sAway() throws Exception {
        // With the game marked as opened, this start is not the first launch; 90000 ms away is
        // refused by both levels, while 90001 ms is accepted by each.
        SPUtils.getInstance().put("WJ_GAME_OPENED", true); // not the first launch
        start();
        away(90000);
        level(ChartboostLevel.LEVEL_RESUME);
        level(ChartboostLevel.LEVEL_CLICK_PLAY_BUTTON);
        assertNull(inter());
        away(90001);
        level(ChartboostLevel.LEVEL_RESUME);
        closeInter();
        level(ChartboostLevel.LEVEL_CLICK_PLAY_BUTTON);
        closeInter();
    }

    @Test
    public void playButtonLevelShowsNothingOnFirstLaunch() throws Exception {
        // On the first launch the play-button level shows nothing even after 90001 ms away, while
        // the resume level still shows.
        SPUtils.getInstance().put("WJ_GAME_OPENED", false);
        start();
        away(90001);
        level(ChartboostLevel.LEVEL_CLICK_PLAY_BUTTON);
        assertNull(inter());
        level(ChartboostLevel.LEVEL_RESUME);
        closeInter();
    }
}
