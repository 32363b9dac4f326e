package com.fenvabex.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenvabex.ads.vivo.VIVOSplashActivity;
import com.fenvabex.statistics.FenvabexTracking;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android does (Application, launcher splash, game activity) and drives the
 * main looper for tests and the start command.
 */
public final class AppHarness {
    /**
     * Static helpers only.
     */
    private AppHarness() {
    }

    public static void idle() {
        // Runs what is due on the main looper now, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        // Moves the simulated clock forward by ms, running each task that falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until cond holds (worker threads post to it), at most 10 s. */
    public static boolean await(BooleanSupplier cond) {
        // Wall-clock deadline, because cond waits on real worker threads; the 10 ms sleep gives
        // them time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    /** Clears what the stand-ins recorded in earlier tests of this JVM. */
    public static void reset() {
        FenvabexTracking.EVENTS.clear();
        GameActivity.ENGINE.clear();
        // Puts GameActivity's flags back to the values each test starts from.
        GameActivity.unity = false;
        GameActivity.v2 = true;
    }

    /** Launches the splash and returns it; the hand-over intent waits in the application. */
    public static ActivityController<VIVOSplashActivity> launchSplash() {
        return Robolectric.buildActivity(VIVOSplashActivity.class).setup();
    }

    /** Idles (simulated time) until the splash starts the next activity; null when it never does. */
    public static Intent awaitHandOver(long maxMs) {
        // Checks before each 100 ms step. maxMs 0 checks once and still idles 100 ms; 5000 makes
        // 51 checks.
        for (long t = 0; t <= maxMs; t += 100) {
            // Robolectric removes the intent it returns, so later calls see only newer starts.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            idleFor(100);
        }
        return null;
    }

    /** The whole start: splash, hand-over, game activity up. */
    public static ActivityController<GameActivity> startGame() {
        launchSplash();
        return enterGame();
    }

    /** Waits for the launched splash to hand over, then brings the game activity up. */
    public static ActivityController<GameActivity> enterGame() {
        // 20 s of simulated time covers the native countdown after failed loads.
        Intent next = awaitHandOver(20000);
        if (next == null) {
            throw new IllegalStateException("the splash never handed over");
        }
        // The game is built from the hand-over intent itself, so its extras reach the activity.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, next).setup();
        idle();
        return game;
    }
}
