/*
 * Drives the launcher splash under Robolectric through its start paths and checks the hand-over to
 * GameActivity. Each test first clears the recorded tracking events and engine calls, and any
 * queued stub load failures, so earlier tests in the same JVM leave nothing behind.
 * StubAdControl.failNextLoads picks which splash fails: none, the SDK one, or both. The hand-over
 * is seen through AppHarness.awaitHandOver, which polls the application's next started activity in
 * 100 ms steps of simulated time.
 */
package com.fenvabex.ads.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvabex.host.AppHarness;
import com.fenvabex.host.GameActivity;
import com.fenvabex.libconfig.ModuleManager;
import com.fenvabex.statistics.FenvabexTracking;
import com.vivo.mobilead.StubAdControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    @Before
    public void setUp() {
        AppHarness.reset();
        StubAdControl.reset();
    }

    @Test
    public void sdkSplashShowsThenHandsOverToTheGameOnce() {
        ActivityController<VIVOSplashActivity> splash = AppHarness.launchSplash();
        // 200 ms of simulated time lets the SDK splash attach its view, found by the tag the stub
        // control gives it.
        AppHarness.idleFor(200);
        assertNotNull(splash.get().getWindow().getDecorView().findViewWithTag(StubAdControl.TAG_SPLASH));

        Intent next = AppHarness.awaitHandOver(5000);
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // Exactly these three events, in this order; any repeated or extra event fails the
        // comparison.
        assertEquals(Arrays.asList("get|splash", "buffer|splash", "show|splash"), FenvabexTracking.EVENTS);
    }

    @Test
    public void failedSdkSplashFallsBackToNativeSplashWithSkipCountdown() {
        // One failed load makes the SDK splash fail, so the native splash with its skip countdown
        // takes over.
        StubAdControl.failNextLoads(1);
        ActivityController<VIVOSplashActivity> splash = AppHarness.launchSplash();
        AppHarness.idleFor(1500);
        TextView skip = splash.get().findViewById(com.fenvabex.libraryvivounit.R.id.tv_close);
        assertTrue(skip.getText().toString().startsWith("跳过 "));
        // A limit of 0 checks once without idling, so nothing may have been started yet.
        assertNull(AppHarness.awaitHandOver(0));

        skip.performClick();
        assertNotNull(AppHarness.awaitHandOver(0));
        // the countdown's end after the skip hands over no second time
        assertNull(AppHarness.awaitHandOver(6000));
    }

    @Test
    public void nativeSplashCountdownEndHandsOver() {
        StubAdControl.failNextLoads(1);
        AppHarness.launchSplash();
        AppHarness.idleFor(3000);
        // After 3 s the native countdown has not handed over yet; it must do so within the next 4
        // s.
        assertNull(AppHarness.awaitHandOver(0));
        assertNotNull(AppHarness.awaitHandOver(4000));
    }

    @Test
    public void gameStartsWhenBothSplashesFail() {
        // Two failed loads make both the SDK and the native splash fail, so the game starts within
        // 1 s.
        StubAdControl.failNextLoads(2);
        AppHarness.launchSplash();
        assertNotNull(AppHarness.awaitHandOver(1000));
    }

    @Test
    public void gameStartRunsWjUtilsVivoStartOnce() {
        ActivityController<GameActivity> game = AppHarness.startGame();
        VIVOExecutor executor = ModuleManager.getInstance().getAdImp(game.get());
        AppHarness.idle();
        // Both ad kinds must report loaded as the string "1" once the looper has idled after the
        // game came up.
        assertTrue(executor.interIsLoaded().equals("1") && executor.rewardedIsLoaded().equals("1"));
        // ShadowLog keeps every line logged in this test, so the count covers the whole path from
        // splash to game.
        long logins = ShadowLog.getLogs().stream().filter(l -> "login".equals(l.msg)).count();
        assertEquals(1, logins);
    }
}
