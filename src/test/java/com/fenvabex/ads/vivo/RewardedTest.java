/*
 * Robolectric tests cover the rewarded paths driven through WJUtils messages: the rewarded video,
 * its fallback to a rewarded native or SDK interstitial, the no-fill and offline toasts, the
 * free-effect countdown, lifecycle forwarding and the ids answered as strings. Each test resets
 * AppHarness and StubAdControl. game(fails) goes through the splash so that a chosen number of the
 * game's first loads fail, while AppHarness.startGame is used where no load needs to fail. Engine
 * callbacks collect in GameActivity.ENGINE, and exposures and clicks in StubAdControl's counters.
 */
package com.fenvabex.ads.vivo;

import static com.vivo.mobilead.StubAdControl.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvabex.fm.ads.common.BaseExecutor;
import com.fenvabex.fm.ads.mg.AdManager;
import com.fenvabex.fm.ads.mg.AdParamInfo;
import com.fenvabex.host.AppHarness;
import com.fenvabex.host.GameActivity;
import com.fenvabex.libconfig.ModuleManager;
import com.fenvabex.libraryvivounit.R;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.BuildConfigUtils;
import com.vivo.mobilead.StubAdControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import wj.utils.ExposureCounter;
import wj.utils.WJUtils;

@RunWith(RobolectricTestRunner.class)
public class RewardedTest {
    /**
     * Engine callback strings of the rewarded flow; tests expect S54 first, then R53, then C55.
     */
    static final String S54 = "cb|54|0|3", R53 = "cb|53|0|3", C55 = "cb|55|0|3";
    /**
     * Toast texts for no fill while online and for no network; noFillToastsTellOnlineFromOffline
     * tells them apart.
     */
    static final String NO_FILL = "正在获取...", OFFLINE = "网络错误，请连接网络后重试。";
    static final List<String> ENGINE = GameActivity.ENGINE;

    @Before
    public void setUp() {
        AppHarness.reset();
        StubAdControl.reset();
    }

    /** The game after the splash; the first `fails` ad loads of the game then get no fill. */
    static void game(int fails) {
        AppHarness.launchSplash();
        // Waits up to 20000 for the splash to hand over its intent, then starts the game activity
        // with it.
        android.content.Intent next = AppHarness.awaitHandOver(20000);
        // Set after the splash, so only the game's loads fail.
        failNextLoads(fails);
        Robolectric.buildActivity(GameActivity.class, next).setup();
        AppHarness.idle();
        nativeExposures = 0; // the native banner's preload counts one
    }

    static void send(int id, String param) {
        WJUtils.sendMessage(id, param);
        AppHarness.idle();
    }

    static String ret(int id) {
        return WJUtils.sendMessageRetString(id, "");
    }

    static View decor() {
        return WJUtils.activityObj.getWindow().getDecorView();
    }

    static View view(String tag) {
        return decor().findViewWithTag(tag);
    }

    /** The close button of the native ad on screen (a hidden native banner holds one too). */
    static View shownClose(View v) {
        // Depth-first search that returns the first close button actually shown, so the hidden
        // banner's close is skipped.
        if (v.getId() == R.id.tv_close && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = shownClose(((ViewGroup) v).getChildAt(i));
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    static String toast(int id) {
        // Resetting first means a null result says this message showed no toast.
        ShadowToast.reset();
        send(id, "");
        return ShadowToast.getTextOfLatestToast();
    }

    static void offline() {
        // A null active network info is what DeviceUtils.isNetworkConnected reads as not
        // connected.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void rewardedVideoFromStart() {
        AppHarness.startGame();
        assertEquals("1", ret(52));
        send(51, "");
        assertNotNull(view(TAG_VIDEO));
        assertEquals(asList(S54), ENGINE);
        // The close control is clicked only after 3000 ms, and the engine then gets the reward and
        // the close after the start.
        AppHarness.idleFor(3000);
        view(TAG_VIDEO_CLOSE).performClick();
        assertEquals(asList(S54, R53, C55), ENGINE);
    }

    @Test
    public void videoWithoutAdGivesWayToRewardedNativeInterFor51And139() {
        game(1);
        // With no video, 51 shows the rewarded native interstitial: one exposure, with start and
        // reward sent. Its close counts down and reads 4 at 1.5 s (5 − 1.5 = 3.5, shown rounded
        // up). It ignores the tap at 4.5 s and takes the one at 5 s, which sends C55.
        failNextLoads(1); // the video's reload on show fails too
        send(51, "");
        assertEquals(1, nativeExposures);
        assertTrue(ENGINE.containsAll(asList(S54, R53)));
        AppHarness.idleFor(1500);
        View close = shownClose(decor());
        assertEquals("4", ((TextView) close).getText().toString()); // 3.5 s left
        AppHarness.idleFor(3000);
        BannerInterTest.tap(close); // the close takes taps after 5 s only
        assertSame(close, shownClose(decor()));
        AppHarness.idleFor(500);
        BannerInterTest.tap(close);
        assertTrue(ENGINE.contains(C55));
        AppHarness.idle();
        // Message 139 then shows the native interstitial again instead of the video view.
        send(139, "");
        assertEquals(2, nativeExposures);
        assertNull(view(TAG_VIDEO));
    }

    @Test
    public void interstitialWaitsUntilTheRewardedVideoCloses() {
        AppHarness.startGame();
        // The counter is moved so the 135 is an ordinary request; it shows nothing while the video
        // is up and shows once the video has closed.
        while (ExposureCounter.getShowCount() % 6 > 0) {
            ExposureCounter.plus(); // the next request is not the promotion's turn
        }
        send(51, "");
        send(135, "");
        assertFalse(FenvabexTracking.EVENTS.contains("show|interstitial"));
        AppHarness.idleFor(3000);
        view(TAG_VIDEO_CLOSE).performClick();
        send(135, "");
        assertTrue(FenvabexTracking.EVENTS.contains("show|interstitial"));
    }

    @Test
    public void onlyTheRewardedSdkInterLoadedAnswers52OneAndShows() {
        // Two failed loads leave only the rewarded SDK interstitial; 52 still answers 1, and 51
        // shows it with no native exposure.
        game(2);
        assertEquals("1", ret(52));
        send(51, "");
        assertNotNull(view(TAG_INTER));
        assertEquals(0, nativeExposures);
        assertEquals(asList(S54, R53), ENGINE);
        view(TAG_INTER_CLOSE).performClick();
        assertEquals(C55, ENGINE.get(2));
    }

    @Test
    public void noFillToastsTellOnlineFromOffline() {
        // Every load fails: 52 answers 0, messages 51, 140 and 138 toast the no-fill text online
        // and the offline text without a network, and nothing reaches the engine.
        game(Integer.MAX_VALUE);
        assertEquals("0", ret(52));
        assertEquals(NO_FILL, toast(51));
        assertEquals(NO_FILL, toast(140));
        offline();
        assertEquals(OFFLINE, toast(51));
        assertEquals(OFFLINE, toast(138));
        assertTrue(ENGINE.isEmpty());
    }

    @Test
    public void offlineAnswers52ZeroThoughAdsAreLoaded() {
        game(0);
        // Loaded ads do not help offline: 52 still answers 0.
        offline();
        assertEquals("0", ret(52));
    }

    @Test
    public void twoFieldParamShowsNothingAndV1EngineGetsAnInterstitial() {
        game(0);
        // A two-field param shows nothing; with a V1 engine, a non-promotion 51 shows a native
        // interstitial, no video, and sends nothing to the engine.
        send(51, "a|b");
        GameActivity.v2 = false;
        if ((ExposureCounter.getShowCount() + 1) % 6 == 0) {
            ExposureCounter.plus(); // not a promotion turn
        }
        send(51, "1");
        assertEquals(1, nativeExposures);
        assertNull(view(TAG_VIDEO));
        assertTrue(ENGINE.isEmpty());
    }

    @Test
    public void beforeFreeEffectCountdownTheEngineGetsTheRewardAtOnce() throws Exception {
        game(0);
        Field f = BaseExecutor.class.getDeclaredField("adManager");
        f.setAccessible(true);
        AdParamInfo.ChannelManageInfo info = ((AdManager) f.get(ModuleManager.getInstance().getAdImp(null))).getChannelManageInfo();
        // Whole hours since the build time. A countdown of hours + 1 makes 51 and 138 give the
        // reward at once with no ad, while a countdown of hours plays the video; for example, a
        // build 10.5 h old gives hours 10, so 11 rewards at once and 10 plays the video.
        int hours = (int) ((System.currentTimeMillis() - BuildConfigUtils.getBuildTime()) / 3600000L);
        info.setGetFreeEffectCountdown(hours + 1);
        send(51, "");
        send(138, "");
        assertEquals(asList(S54, R53, C55, S54, R53, C55), ENGINE);
        assertNull(view(TAG_VIDEO));
        assertEquals(0, nativeExposures);
        info.setGetFreeEffectCountdown(hours);
        send(51, "");
        assertNotNull(view(TAG_VIDEO));
    }

    @Test
    public void signBoxSettleFromStartPlayTheRewardedVideo() {
        AppHarness.startGame();
        // Ids 138 to 140 each play the rewarded video and send S54, R53, C55; ENGINE is cleared
        // between them.
        for (int id = 138; id <= 140; id++) {
            send(id, "");
            assertNotNull(view(TAG_VIDEO));
            AppHarness.idleFor(3000);
            view(TAG_VIDEO_CLOSE).performClick();
            AppHarness.idle();
            assertEquals(asList(S54, R53, C55), ENGINE);
            ENGINE.clear();
        }
    }

    @Test
    public void lifeCycleFromStartReachesTheVideoAndDestroysEveryUnit() {
        ActivityController<GameActivity> game = AppHarness.startGame();
        assertEquals(0, bridgeResumes); // resume goes to the bridge only once a video plays
        send(51, "");
        // A pause during the video reaches the bridge once, and no R53 arrives in the 5000 ms
        // paused; after resume, 3000 ms more bring it.
        game.pause();
        assertEquals(1, bridgePauses);
        AppHarness.idleFor(5000);
        assertFalse(ENGINE.contains(R53));
        game.resume();
        assertEquals(1, bridgeResumes);
        AppHarness.idleFor(3000);
        assertTrue(ENGINE.contains(R53));
        // After destroy, both 52 and 118 answer 0.
        game.pause().stop().destroy();
        assertEquals("0", ret(52));
        assertEquals("0", ret(118));
    }

    @Test
    public void stringIds105And136() {
        AppHarness.startGame();
        // 105 answers a UUID string that is the same on a second call, and 136 answers Y.
        String id = ret(105);
        assertEquals(id, UUID.fromString(id).toString());
        assertEquals(id, ret(105));
        assertEquals("Y", ret(136));
    }
}
