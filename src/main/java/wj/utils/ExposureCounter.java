package wj.utils;

/**
 * Process-wide count of interstitial requests and the time of the last one shown.
 */
public class ExposureCounter {
    /**
     * Never reset or lowered here, so the count runs on across activities for the whole process.
     */
    private static int sShowCount = 0;
    private static long sLastShowTime = 0L;

    public static synchronized void plus() {
        sShowCount++;
    }

    public static synchronized int getShowCount() {
        return sShowCount;
    }

    public static synchronized long getLastShowTime() {
        return sLastShowTime;
    }

    public static synchronized void updateLastShowTime() {
        sLastShowTime = System.currentTimeMillis();
    }
}
