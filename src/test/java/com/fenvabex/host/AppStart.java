/*
 * Runs the app from its launcher splash into GameActivity, then replays the steps of the msgs
 * system property against it and prints what each one caused. The IAP server stub lives for the
 * whole class: started with its proxy before the run, stopped after it. After each step, report
 * prints the FenvabexTracking events added since its last call, a toast whose text changed, and
 * the latest dialog if it is showing. Each step ends with 300 ms of simulated time plus about a
 * second of real waiting, so replies that worker threads post reach the main looper.
 */
package com.fenvabex.host;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.fenvabex.ads.vivo.VIVOSplashActivity;
import com.fenvabex.iapserver.IapServerStub;
import com.fenvabex.jni.AdUtils;
import com.fenvabex.statistics.FenvabexTracking;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wj.utils.WJUtils;

/**
 * The README's start command (not a test): starts the IAP server stand-in, launches the app from
 * its launcher splash to the game, then sends the engine the steps of -Dmsgs, ";" between them:
 * "N" or "N:param" a message, "sN" or "sN:param" a string message, "ad:L" an ad level,
 * "tap:TAG" a tap on the view with that tag ("tap:close" the native ad's close button), "dialog:+" / "dialog:-" a dialog's OK / cancel,
 * "wait:ms" time passing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static IapServerStub server;
    private int tracked;
    /**
     * Text of the last toast report saw, so a toast is printed only when it changes; null until
     * the first report.
     */
    private String toast;

    @BeforeClass
    public static void startServer() throws Exception {
        server = IapServerStub.startWithProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() {
        ActivityController<VIVOSplashActivity> splash = AppHarness.launchSplash();
        // 200 ms lets the splash come up before it is reported; enterGame then waits up to 20 s of
        // simulated time for the hand-over.
        AppHarness.idleFor(200);
        report("splash up: " + splash.get().getClass().getSimpleName());
        ActivityController<GameActivity> game = AppHarness.enterGame();
        // True only when WJUtils holds this very game activity instance as its interface.
        report("handed over to " + game.get().getClass().getSimpleName() + ", WJUtils started: "
                + (WJUtils.getInstance().getInterface() == game.get()));
        // A missing property gives an empty string, which splits into one empty step that is
        // skipped; "5;;ad:2" runs two steps.
        String msgs = System.getProperty("msgs", "");
        for (String step : msgs.split(";")) {
            step = step.trim();
            if (!step.isEmpty()) {
                run(game, step);
                report(null);
            }
        }
    }

    private void run(ActivityController<GameActivity> game, String step) {
        // A limit of 2 keeps later colons in the argument: "s7:a:b" gives head "s7" and arg "a:b";
        // a step without a colon gets a null arg.
        String[] parts = step.split(":", 2);
        String head = parts[0];
        String arg = parts.length > 1 ? parts[1] : null;
        System.out.println("> " + step);
        if ("ad".equals(head)) {
            // "ad:3" passes level 3 to AdUtils.showChartboost.
            AdUtils.showChartboost(Integer.parseInt(arg));
        } else if ("wait".equals(head)) {
            AppHarness.idleFor(Long.parseLong(arg));
        } else if ("tap".equals(head)) {
            // "close" searches the tree for the visible native close button; any other argument is
            // matched as a tag on the game window.
            View view = "close".equals(arg) ? shownClose(game.get().getWindow().getDecorView())
                    : game.get().getWindow().getDecorView().findViewWithTag(arg);
            System.out.println(view == null ? "no view tagged " + arg : "tapped: " + view.performClick());
        } else if ("dialog".equals(head)) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only an AlertDialog has buttons to press, so any other latest dialog leaves the step
            // doing nothing; "+" presses the positive button and anything else the negative one.
            if (dialog instanceof AlertDialog) {
                ((AlertDialog) dialog).getButton("+".equals(arg) ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            }
        } else if (head.startsWith("s")) {
            // Reached only when the head is not exactly ad, wait, tap or dialog, so "s12" sends
            // message 12 and prints the string it returns.
            System.out.println("answer: " + WJUtils.sendMessageRetString(Integer.parseInt(head.substring(1)), arg));
        } else {
            // Any other head must be a plain number; the arg is null when the step has no colon.
            WJUtils.sendMessage(Integer.parseInt(head), arg);
        }
        AppHarness.idleFor(300);
        // 20 rounds of idling plus 50 ms of real sleep give worker threads about a second to post
        // back.
        for (int i = 0; i < 20; i++) {
            // replies of the IAP server come back from worker threads
            AppHarness.idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // On interrupt the step ends without printing the finishing state.
                return;
            }
        }
        System.out.println("game activity finishing: " + game.get().isFinishing());
    }

    /** The topmost native ad close button on screen. */
    private static View shownClose(View view) {
        // Matching on isShown as well passes over close buttons of ads that are no longer visible.
        if (view.getId() == com.fenvabex.libraryvivounit.R.id.tv_close && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched last to first and depth-first, so the one drawn on top is
            // found before earlier siblings.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = shownClose(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void report(String line) {
        if (line != null) {
            System.out.println(line);
        }
        // tracked is the index of the first event not yet printed; it only grows, so each event is
        // printed once.
        while (tracked < FenvabexTracking.EVENTS.size()) {
            System.out.println("tracked: " + FenvabexTracking.EVENTS.get(tracked++));
        }
        // String.valueOf turns a missing toast into "null", which is never printed, though it is
        // still stored in toast.
        String latest = String.valueOf(ShadowToast.getTextOfLatestToast());
        if (!latest.equals(toast) && !"null".equals(latest)) {
            System.out.println("toast: " + latest);
        }
        toast = latest;
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An AlertDialog prints its title and message; any other showing dialog is reported as a
        // promotion.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ShadowAlertDialog alert = org.robolectric.Shadows.shadowOf((AlertDialog) dialog);
            System.out.println("dialog: " + alert.getTitle() + " " + alert.getMessage());
        } else if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog showing (promotion)");
        }
    }
}
