package wj.utils;

import android.app.Activity;

/**
 * What WJUtils needs from the game that hosts it: its activity and its engine.
 */
public interface WJUtilsInterface {
    /**
     * Read once into activityObj at start for dialogs, but on every call by WJUtils.getActivity.
     */
    Activity getActivity();

    boolean isUnity();

    /** Whether the engine speaks the second version of the bridge. */
    boolean nativeIsV2();

    /** Hands a result to the engine. */
    void callCppBack(int ret, String param, int msgId);

    /** Tells the engine that a product was bought. */
    void iapSuccess(String productCode);
}
