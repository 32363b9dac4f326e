package com.vivo.mobilead;

/**
 * Stand-in for the vivo ads SDK: test control of the simulated ad service. This class is not in
 * the real SDK and only tests use it. Its fields are static and outlive a test, so a test calls
 * reset() first. Views of the simulated ads carry the TAG_* tags (findViewWithTag).
 */
public final class StubAdControl {
    public static final String TAG_BANNER = "vivo_banner";
    public static final String TAG_BANNER_CLOSE = "vivo_banner_close";
    public static final String TAG_INTER = "vivo_inter";
    public static final String TAG_INTER_CLOSE = "vivo_inter_close";
    public static final String TAG_VIDEO = "vivo_video";
    public static final String TAG_VIDEO_CLOSE = "vivo_video_close";
    public static final String TAG_SPLASH = "vivo_splash";
    public static final String TAG_SPLASH_SKIP = "vivo_splash_skip";

    public static final String ICON_URL = "https://ads.invalid/vivo/icon.png";
    public static final String IMG_URL = "https://ads.invalid/vivo/image.png";

    /** Time from a load request to its answer, in ms. */
    public static long loadDelayMs;
    /** Time a rewarded video plays before it completes, in ms. */
    public static long videoDurationMs;
    /** Time a splash ad stays before it dismisses itself, in ms. */
    public static long splashDurationMs;
    /** The native response: type (1 = large image, 2 = icon ad) and urls (null = none). */
    public static int nativeType;
    public static String nativeIconUrl;
    public static String nativeImgUrl;

    /** What the service saw. */
    public static String appId;
    public static boolean logEnabled;
    public static int loadCount;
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
        loadDelayMs = 0;
        videoDurationMs = 3000;
        splashDurationMs = 3000;
        nativeType = 2;
        nativeIconUrl = ICON_URL;
        nativeImgUrl = IMG_URL;
        appId = null;
        logEnabled = false;
        loadCount = 0;
        nativeExposures = 0;
        nativeClicks = 0;
        bridgePauses = 0;
        bridgeResumes = 0;
        failuresLeft = 0;
    }
}
