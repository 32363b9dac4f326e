/*
 * Tests LBTalking's recording, playback and blow check with microphone input fed through
 * ShadowAudioRecord, after the game has been started. mic installs a source whose every read
 * sleeps 10 ms, counts itself in reads and fills the buffer through a Mic lambda, usually a sine
 * from tone, which keeps its phase in pos. LBTalking works on its own threads, so tests wait with
 * busy, which scans all thread stacks for its classes. They mix real waiting in waitFor, which
 * leaves the looper clock still, with simulated time in idleTo, to pin down when callbacks posted
 * to the main looper fire. Recorded output is read back from _lbTalking.pcm in the temp directory
 * as big-endian 16-bit samples.
 */
package com.meldanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.AudioRecord;
import android.os.SystemClock;

import com.fenvabex.host.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** LBTalking fed through Robolectric's AudioRecord source; the game is started first. */
@RunWith(RobolectricTestRunner.class)
public class LBTalkingTest {
    /**
     * Sample rate used by tone and hz; 2 * HZ samples are 2 s.
     */
    private static final int HZ = 11025;

    /**
     * Called for each read: n is the read's index in this test, b, off and size the buffer to
     * fill; returns a sample count or an error code.
     */
    private interface Mic { int read(int n, short[] b, int off, int size); }

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final Set<AudioRecord> recorders = ConcurrentHashMap.newKeySet();
    private volatile int reads;
    /**
     * Written on LBTalking's threads and read by the test thread, hence volatile; -1 until the
     * first blow.
     */
    private volatile int firstBlow = -1;
    /**
     * Samples produced so far; carrying it across reads keeps the sine continuous.
     */
    private volatile long pos;
    private LBTalking talking;

    @Before
    public void setUp() {
        AppHarness.reset();
        AppHarness.startGame();
        talking = LBTalking.getInstance();
        talking.setCallback(new LBTalking.Callback() {
            // Only the first blow is kept; reads was already incremented past the current read, so
            // reads - 1 is that read's index.
            @Override public void onTalkingPlayingBlowed() { if (firstBlow < 0) firstBlow = reads - 1; }
            @Override public void onTalkingPlayingStarted() { events.add("started"); }
            @Override public void onTalkingPlayingStoped() { events.add("stopped"); }
        });
    }

    @After
    public void tearDown() {
        LBTalking t = LBTalking.getInstance();
        // Stops recording and playback and waits for LBTalking's threads, so none runs into the
        // next test; the source is cleared last.
        t.stopRecord();
        t.stopPlaying(false);
        done();
        ShadowAudioRecord.clearSource();
    }

    /** Each read takes 10 ms; n counts the reads of this test. */
    private void mic(Mic m) {
        // The provider is asked once per new AudioRecord, so recorders counts how many recordings
        // LBTalking opened.
        ShadowAudioRecord.setSourceProvider(rec -> {
            recorders.add(rec);
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override public int readInShortArray(short[] b, int off, int size, boolean blocking) {
                    // 10 ms per read matches the 110-sample reads of several tests: 110 / 11025 Hz
                    // is about 10 ms.
                    sleep(10);
                    return m.read(reads++, b, off, size);
                }
            };
        });
    }

    private int tone(short[] b, int off, int n, double amp, double hz) {
        // At 440 Hz one period is 11025 / 440, about 25 samples.
        for (int i = 0; i < n; i++) b[off + i] = (short) Math.round(amp * Math.sin(2 * Math.PI * hz * (pos + i) / HZ));
        pos += n;
        return n;
    }

    /** Records 2 s of a 440 Hz tone, then stops; returns the file's samples. */
    private short[] record(float tempo, float pitch, boolean startTwice) throws IOException {
        int total = 2 * HZ;
        pos = 0;
        // Reads give 1102 samples until fewer remain, then the rest, then 0: 22050 samples take 20
        // reads of 1102 and one of 10.
        mic((n, b, off, size) -> tone(b, off, (int) Math.min(1102, total - pos), 8000, 440));
        talking.startRecord(tempo, 1f, pitch, false, 1f);
        // Tempo is the first argument and pitch the third; a second start while recording must
        // open no new recorder.
        if (startTwice) talking.startRecord(1f, 1f, 2f, false, 1f);
        // Waits until the source has handed out all 2 s of samples.
        assertTrue(AppHarness.await(() -> pos == total));
        talking.stopRecord();
        done();
        File f = pcm();
        // Two bytes per sample; an odd trailing byte is dropped.
        short[] s = new short[(int) f.length() / 2];
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            for (int i = 0; i < s.length; i++) s[i] = in.readShort();
        }
        return s;
    }

    /** Frequency by rising zero crossings over the middle half. */
    private static double hz(short[] s) {
        int c = 0;
        // Only negative-to-nonnegative steps count, over the middle half; for 22050 samples that
        // window is 1 s, so a 440 Hz tone gives about 440 crossings and c * 11025 / 11025 = 440.
        for (int i = s.length / 4 + 1; i < s.length * 3 / 4; i++) if (s[i - 1] < 0 && s[i] >= 0) c++;
        return c * (double) HZ / (s.length / 2);
    }

    @Test
    public void recordsUntilStoppedThroughSoundTouch() throws IOException {
        short[] same = record(1f, 1f, true);
        assertEquals("second startRecord ignored", 1, recorders.size());
        // The tolerance of HZ / 10 samples is a tenth of a second.
        assertEquals(2 * HZ, same.length, HZ / 10);
        assertEquals(440, hz(same), 10);
        // Pitch 2 must double the frequency, within 20 Hz.
        assertEquals(880, hz(record(1f, 2f, false)), 20);
        short[] fast = record(2f, 1f, false);
        assertEquals(440, hz(fast), 10);
        // Tempo 2 keeps the pitch but halves the sample count, within 0.07.
        assertEquals(0.5, fast.length / (double) same.length, 0.07);
    }

    @Test
    public void autoStopsByItsLevelRuleAndPlaysBack200msLater() {
        long[] softAt = {0}, lastAt = {0};
        // Loud (8000) counts as speech; a soft tone (800) reads about 0 dB in the code's sum, i.e. silence.
        mic((n, b, off, size) -> {
            lastAt[0] = System.currentTimeMillis();
            // softAt marks the wall time of the first soft read, so the span to the last read
            // measures the silence before the stop.
            if (n == 30) softAt[0] = lastAt[0];
            return tone(b, off, 110, n < 30 ? 8000 : 800, 440);
        });
        talking.startRecord(1f, 1f, 1f, true, 1f);
        // reads > 30 means the soft part has begun; !busy means LBTalking's threads are gone, so
        // the recording ended on its own.
        assertTrue(waitFor(() -> reads > 30 && !busy()));
        long silent = lastAt[0] - softAt[0];
        // Silence must last at least 400 ms, and under 2 s, before the recording stops.
        assertTrue("stopped after " + silent + " ms of silence", silent >= 400 && silent < 2000);
        // waitFor left the looper clock still, so playback must start exactly 200 ms of looper
        // time after the stop: nothing at +199, "started" at +200.
        long at = SystemClock.uptimeMillis();
        idleTo(at + 199);
        assertEquals(List.of(), events);
        idleTo(at + 200);
        assertEquals(List.of("started"), events);
        // "stopped" follows once the playback ends.
        assertTrue(AppHarness.await(() -> events.size() == 2));
        assertEquals(List.of("started", "stopped"), events);
    }

    @Test
    public void silenceAloneStopsTheRecordingAfter3s() {
        long[] firstAt = {0}, lastAt = {0};
        mic((n, b, off, size) -> {
            lastAt[0] = System.currentTimeMillis();
            if (n == 0) firstAt[0] = lastAt[0];
            // Amplitude 0 makes every read silent from the start.
            return tone(b, off, 110, 0, 440);
        });
        talking.startRecord(1f, 1f, 1f, true, 1f);
        assertTrue(waitFor(() -> reads > 0 && !busy()));
        long silent = lastAt[0] - firstAt[0];
        // The stop must come between 2.9 s and 4.5 s after the first read, allowing for thread
        // scheduling.
        assertTrue("stopped after " + silent + " ms of silence", silent >= 2900 && silent < 4500);
    }

    @Test
    public void startRightAfterStopIsIgnoredUntilTheOldRecordingEnds() {
        mic((n, b, off, size) -> tone(b, off, 110, 8000, 440));
        talking.startRecord(1f, 1f, 1f, false, 1f);
        // A few reads make sure the recorder is running before it is stopped.
        assertTrue(waitFor(() -> reads > 2));
        talking.stopRecord();
        // The old recording thread is still running right after stopRecord, so this start must be
        // dropped; done then waits for that thread to exit.
        talking.startRecord(1f, 1f, 1f, false, 1f);
        done();
        assertEquals("ignored while the old recorder runs", 1, recorders.size());
        // With the old thread gone, a start opens a second recorder.
        talking.startRecord(1f, 1f, 1f, false, 1f);
        assertTrue(waitFor(() -> recorders.size() == 2));
    }

    @Test
    public void playRightAfterStopIsIgnoredUntilTheOldPlaybackEnds() throws IOException {
        try (FileOutputStream out = new FileOutputStream(pcm())) {
            out.write(new byte[60 * HZ * 2]); // a minute of silence
        }
        // The long file keeps the first playback running while stopPlaying and the second play
        // request arrive.
        talking.playLastRecord(1f);
        talking.stopPlaying(false);
        talking.playLastRecord(1f);
        done();
        // One "started" and no "stopped": stopping with false reports nothing here, and the second
        // play request was dropped.
        assertEquals("ignored while the old playback runs", List.of("started"), events);
    }

    @Test
    public void playsLastRecordAndStopsAtOnceOnceRemoved() throws IOException {
        record(1f, 1f, false);
        talking.playLastRecord(1f);
        // playLastRecord reports "started" synchronously, before any idling.
        assertEquals("started at once", List.of("started"), events);
        assertTrue(AppHarness.await(() -> events.size() == 2));
        assertEquals(List.of("started", "stopped"), events);
        done();

        // stopPlaying(true) with nothing playing still reports "stopped" at once.
        talking.stopPlaying(true);
        assertEquals(List.of("started", "stopped", "stopped"), events);

        talking.removeLastRecord();
        assertFalse(pcm().exists());
        events.clear();
        talking.playLastRecord(1f);
        // A missing file is logged under the WJUtils_J tag, and playback still reports started and
        // then stopped.
        assertTrue(AppHarness.await(() -> logged("file not exists.")));
        done();
        assertEquals(List.of("started", "stopped"), events);
    }

    @Test
    public void blowCheckReportsLoudInputUntilStopped() {
        // The first 20 reads are quiet (amplitude 1000) and later ones loud (30000); each read
        // fills the whole requested buffer.
        mic((n, b, off, size) -> tone(b, off, size, n < 20 ? 1000 : 30000, 440));
        talking.startRecordForBlowCheck();
        assertTrue(AppHarness.await(() -> firstBlow >= 0));
        // The first blow must come at read 20 or later, so quiet reads never count as blows.
        assertTrue("first blow at read " + firstBlow, firstBlow >= 20);
        talking.stopRecord();
        done();
        int after = reads;
        // 100 ms leaves room for about ten 10 ms reads had reading gone on.
        sleep(100);
        assertEquals("no read once stopped", after, reads);
    }

    @Test
    public void readFailingWithMinus3ShowsPermissionDeniedAndStops() {
        String denied = RuntimeEnvironment.getApplication().getString(R.string.permission_denied);
        // Every read returns -3, an error code instead of a sample count.
        mic((n, b, off, size) -> -3);
        talking.startRecord(1f, 1f, 1f, true, 1f);
        assertTrue(waitFor(() -> reads > 0 && !busy()));
        // The recording must end after the first failing read.
        assertEquals("one read, then the recording ends", 1, reads);
        // The dialog shows on the next idle; "started" must come at +200 and "stopped" at +1000 of
        // looper time.
        long at = SystemClock.uptimeMillis();
        AppHarness.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(denied, shadowOf(dialog).getMessage().toString());
        idleTo(at + 199);
        assertEquals(List.of(), events);
        idleTo(at + 200);
        assertEquals(List.of("started"), events);
        idleTo(at + 999);
        assertEquals(1, events.size());
        idleTo(at + 1000);
        assertEquals(List.of("started", "stopped"), events);

        // The blow check's failing read: the same message, and only stopped, 1 s later.
        events.clear();
        // reads keeps counting from the first part, so reads > 1 means the blow check has read
        // once.
        talking.startRecordForBlowCheck();
        assertTrue(waitFor(() -> reads > 1 && !busy()));
        at = SystemClock.uptimeMillis();
        AppHarness.idle();
        // A new dialog must be shown, not the one from the first part.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals(denied, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        idleTo(at + 999);
        assertEquals(List.of(), events);
        idleTo(at + 1000);
        assertEquals(List.of("stopped"), events);
    }

    private static File pcm() throws IOException {
        // Creating and deleting a temp file only locates the temp directory, where the pcm file is
        // looked for.
        File probe = File.createTempFile("tempfile", null);
        probe.delete();
        return new File(probe.getParent(), "_lbTalking.pcm");
    }

    private static boolean logged(String msg) {
        return ShadowLog.getLogsForTag("WJUtils_J").stream().anyMatch(l -> msg.equals(l.msg));
    }

    private static void done() {
        assertTrue(AppHarness.await(() -> !busy()));
    }

    /** True while a thread other than this one runs LBTalking's code (its workers). */
    private static boolean busy() {
        // Any frame of a class whose name starts with com.meldanex.LBTalking counts, nested and
        // anonymous classes included; the caller's own thread is skipped.
        for (var e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey() == Thread.currentThread()) continue;
            for (StackTraceElement f : e.getValue()) if (f.getClassName().startsWith("com.meldanex.LBTalking")) return true;
        }
        return false;
    }

    /** Waits (10 s at most) without running the main looper, so its clock stands still. */
    private static boolean waitFor(BooleanSupplier cond) {
        // Up to 1000 rounds of 10 ms, about 10 s; the condition is checked once more for the
        // result.
        for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) sleep(10);
        return cond.getAsBoolean();
    }

    /** The main looper's clock moves by itself when a dialog shows: idles up to an absolute time. */
    private static void idleTo(long uptime) {
        // A time already passed idles 0 ms instead of a negative span.
        AppHarness.idleFor(Math.max(0, uptime - SystemClock.uptimeMillis()));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
