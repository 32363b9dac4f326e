/*
 * Bridges the game engine and Android. start stores the host interface and its activity, records
 * whether this is the first launch, builds a main-thread handler and then runs the setup hooks.
 * sendMessage queues message ids to that handler, where onHandleMessage dispatches them, while
 * sendMessageRetString answers at once through onHandleRetStringMessage. Results go back through
 * the static call_cpp_back and iapSuccess, which do nothing until start has set the interface.
 * Channel subclasses override the protected handlers and hooks, and the lifecycle methods record
 * pause and resume times before calling them.
 */
package wj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.SPUtils;

/**
 * The game's bridge: the engine sends it message ids (sendMessage / sendMessageRetString) and it
 * answers through the host (call_cpp_back, iapSuccess). Channel modules subclass it.
 */
public class WJUtils {
    /** Purchase, param = product code. */
    public static final int MSG_REQUEST_IAP = 1;
    /** Exit the game. */
    public static final int MSG_EXIT_GAME = 2;
    public static final int RET_PLATFORM_NAME = 3;
    public static final int RET_STORE_NAME = 4;
    public static final int RET_MORE_GAME_URL = 5;

    private static final String KEY_OPENED = "WJ_GAME_OPENED";

    /**
     * Set by the newest constructor call, so a later instance replaces an earlier one for every
     * static engine entry point.
     */
    private static WJUtils sInstance;
    /**
     * Cleared by the constructor and set in start; showDialog reads it, so a dialog asked for
     * before start is only logged.
     */
    public static Activity activityObj;

    private WJUtilsInterface mInterface;
    private Handler mHandler;
    private boolean mFirstOpen;

    protected long onPausedTime = 0L;
    protected long onResumeTime = 0L;

    public WJUtils() {
        sInstance = this;
        activityObj = null;
    }

    public static WJUtils getInstance() {
        return sInstance;
    }

    public WJUtilsInterface getInterface() {
        return mInterface;
    }

    public Activity getActivity() {
        return mInterface == null ? null : mInterface.getActivity();
    }

    public void start(WJUtilsInterface act) {
        mInterface = act;
        activityObj = act.getActivity();
        // Read before the flag is written, so only the first start on a fresh install sees true;
        // any later start sees false.
        mFirstOpen = !SPUtils.getInstance().getBoolean(KEY_OPENED, false);
        SPUtils.getInstance().put(KEY_OPENED, true);
        // Built on the main looper, so every engine message is handled on the UI thread whatever
        // thread sent it; until this exists, sendMessage drops messages.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (!onHandleMessage(msg)) {
                    LogUtils.W("unhandled message " + msg.what);
                }
            }
        };
        // The hooks run after the handler exists, so a subclass can already send messages from
        // them.
        extractObbFile();
        registerIap();
        registerNotification();
        onActivityCreate();
    }

    /** Engine entry: the message is handled on the main thread. */
    public static void sendMessage(int msgId, String param) {
        // Copied to a local once, so the null check and the use see the same instance.
        WJUtils utils = sInstance;
        if (utils == null || utils.mHandler == null) {
            LogUtils.E("WJUtils not started, message " + msgId + " dropped");
            return;
        }
        Message msg = utils.mHandler.obtainMessage(msgId);
        Bundle data = new Bundle();
        // The parameter travels in the message's Bundle under the key param, where onHandleMessage
        // reads it back.
        data.putString("param", param);
        msg.setData(data);
        utils.mHandler.sendMessage(msg);
    }

    /** Engine entry: answered at once on the calling thread. */
    public static String sendMessageRetString(int msgId, String param) {
        WJUtils utils = sInstance;
        // Unlike sendMessage, this needs no handler: it runs on the caller's thread and returns
        // null when there is no instance or the base switch has no case for the id.
        return utils == null ? null : utils.onHandleRetStringMessage(msgId, param);
    }

    public static void call_cpp_back(int ret, String param, int msgId) {
        WJUtils utils = sInstance;
        if (utils != null && utils.mInterface != null) {
            utils.mInterface.callCppBack(ret, param, msgId);
        }
    }

    public static void iapSuccess(String productCode) {
        WJUtils utils = sInstance;
        if (utils != null && utils.mInterface != null) {
            utils.mInterface.iapSuccess(productCode);
        }
    }

    public static void alert(final String title, final String msg) {
        showDialog(title, msg);
    }

    public static void showMsgDialog(String msg) {
        showDialog(null, msg);
    }

    private static void showDialog(final String title, final String msg) {
        // Read once, so the posted runnable uses the activity present at call time even if
        // activityObj changes later.
        final Activity activity = activityObj;
        if (activity == null) {
            LogUtils.E("no activity for dialog: " + msg);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg)
                        .setPositiveButton(android.R.string.ok, null);
                if (title != null) {
                    builder.setTitle(title);
                }
                builder.show();
            }
        });
    }

    public boolean nativeIsV2() {
        return mInterface != null && mInterface.nativeIsV2();
    }

    /** True on the first launch ever. */
    public boolean isFirstOpen() {
        return mFirstOpen;
    }

    /**
     * Returns whether the id was handled, and false makes the handler log a warning; MSG_EXIT_GAME
     * counts as handled even when canExitGame refuses.
     */
    protected boolean onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REQUEST_IAP:
                requestIap(msg.getData().getString("param"));
                return true;
            case MSG_EXIT_GAME:
                if (canExitGame()) {
                    exitGame();
                }
                return true;
            default:
                return false;
        }
    }

    protected String onHandleRetStringMessage(int nMsgId, String strParam) {
        switch (nMsgId) {
            case RET_PLATFORM_NAME:
                return getPlatformName();
            case RET_STORE_NAME:
                return getStoreName();
            case RET_MORE_GAME_URL:
                return getPlatformMoreGameUrl();
            default:
                return null;
        }
    }

    public String getPlatformName() {
        return "Android";
    }

    public String getStoreName() {
        return "";
    }

    protected String getPlatformMoreGameUrl() {
        return null;
    }

    protected boolean canExitGame() {
        return true;
    }

    public void exitGame() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    protected void requestIap(String iapKey) {
        LogUtils.W("no store for " + iapKey);
    }

    public void extractObbFile() {
    }

    public void registerIap() {
    }

    public void unRegisterIap() {
    }

    public void registerNotification() {
    }

    public void onStart() {
        onActivityStart();
    }

    public void onStop() {
        onActivityStop();
    }

    public void onPause() {
        // The time is stored before the hook runs, so the hook can already compare onPausedTime
        // and onResumeTime.
        onPausedTime = System.currentTimeMillis();
        onActivityPause();
    }

    public void onResume() {
        onResumeTime = System.currentTimeMillis();
        onActivityResume();
    }

    public void onDestroy() {
    }

    protected void onActivityCreate() {
    }

    protected void onActivityStart() {
    }

    protected void onActivityStop() {
    }

    protected void onActivityPause() {
    }

    protected void onActivityResume() {
    }
}
