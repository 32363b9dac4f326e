/*
 * Stand-in for the vivo ads SDK: test control of the simulated ad service. This class is not in
 * the real SDK and only tests use it. Its fields are static and outlive a test, so a test calls
 * reset() first. Views of the simulated ads carry the TAG_* tags (findViewWithTag).
 */
package com.vivo.mobilead;

public final class StubAdControl {
    public static final String TAG_BANNER = "vivo_banner";
    public static final String TAG_BANNER_CLOSE = "vivo_banner_close";
    public static final String TAG_INTER = "vivo_inter";
    public static final String TAG_INTER_CLOSE = "vivo_inter_close";
    public static final String TAG_VIDEO = "vivo_video";
    public static final String TAG_VIDEO_CLOSE = "vivo_video_close";
    public static final String TAG_SPLASH = "vivo_splash";
    public static final String TAG_SPLASH_SKIP = "vivo_splash_skip";

    /** The native response's type (1 = large image, 2 = icon ad). */
    public static int nativeType;

    /** What the service saw. */
    public static boolean logEnabled;
    public static int nativeExposures;
    public static int nativeClicks;
    public static int bridgePauses;
    public static int bridgeResumes;

    static int failuresLeft;

    static {
        reset();
    }

    private StubAdControl() {
    }

    /** The next n load requests (of any ad) fail; Integer.MAX_VALUE: all of them. */
    public static void failNextLoads(int n) {
        failuresLeft = n;
    }

    public static void reset() {
        nativeType = 2;
        logEnabled = false;
        nativeExposures = 0;
        nativeClicks = 0;
        bridgePauses = 0;
        bridgeResumes = 0;
        failuresLeft = 0;
    }
}
