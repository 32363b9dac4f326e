/*
 * Connects the game's WJUtils message bridge to the vivo ad and payment modules held by
 * ModuleManager. start() records the host activity, registers for ad JNI calls, creates the ad
 * module, grants purchases queued before start and logs into the payment module. Game messages and
 * return-value queries reach the ad module only when ads are supported, and unknown ids go back to
 * the base class; activity lifecycle calls are forwarded under the same check. The isPay flag ties
 * requestIap to the pay callbacks, so a new order starts only after the previous one reports back.
 */
package com.fenvabex.libconfig;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.fenvabex.ads.vivo.VIVOExecutor;
import com.fenvabex.jni.AdUtils;
import com.fenvabex.jni.ChartboostLevel;
import com.fenvabex.jni.JNIAdHandler;
import com.fenvabex.libiap.IExitCallBack;
import com.fenvabex.libiap.PayCallback;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.ToastUtils;

import wj.utils.WJUtils;
import wj.utils.WJUtilsInterface;

public class WJUtilsVIVO extends WJUtils implements JNIAdHandler, PayCallback {
    /**
     * Set in start(); every ad and payment call here uses it, so start() must run before them.
     */
    private Activity mHostActivity;

    public WJUtilsVIVO() {
        super();
        LogUtils.D("INTO THIS WJUtilsVivoNative");
    }

    @Override
    public void start(WJUtilsInterface act) {
        super.start(act);
        mHostActivity = act.getActivity();
        AdUtils.addAdJniListener(this);

        // The ad module is created only if ads are supported; the same check guards every later ad
        // call in this class.
        if (ModuleManager.isSupportAd()) {
            ModuleManager.getInstance().getAdImp(mHostActivity).onCreate();
        }

        // Codes queued in IapHelper before start are granted now, once: each pair is tracked as a
        // success, then its product code is passed to iapSuccess.
        if (!IapHelper.iapCodes.isEmpty()) {
            for (Pair<String, String> pair : IapHelper.iapCodes) {
                FenvabexTracking.trackThirdPlatformPayEvent("payment_success", new String[]{"vivo", pair.first, pair.second, "cn"});
                WJUtils.iapSuccess(pair.first);
            }
            IapHelper.iapCodes.clear();
        }

        ModuleManager.getInstance().getIapImp().login(mHostActivity);
    }

    @Override
    public void showChartboost(ChartboostLevel level) {

        if (!ModuleManager.isSupportAd()) {
            return;
        }
        // LEVEL_CLICK_PLAY_BUTTON falls through into the LEVEL_RESUME check, so it shows an
        // interstitial only when this is not the first launch and the pause-to-resume gap exceeds
        // 90 seconds; for example, a 60,000 ms gap gives 60000 <= 90000 and returns.
        if (level != null) {
            switch (level) {
                case LEVEL_CLICK_PLAY_BUTTON:
                    if (isFirstOpen()) //第一次启动游戏的时候，不管
                    {
                        return;
                    }
                case LEVEL_RESUME:
                    if (onResumeTime - onPausedTime <= 90 * 1000) //后台返回来超过90秒再显示
                    {
                        return;
                    }
                // These levels, and the two above once their checks pass, show an interstitial
                // with no further condition; null or unlisted levels do nothing.
                case LEVEL_LOADING_OUT_GAME:
                case LEVEL_PICTURE:
                case LEVEL_LOADING_IN_GAME:
                    ModuleManager.getInstance().getAdImp(mHostActivity).showInter();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected boolean onHandleMessage(Message msg) {
        // The base class sees the message first, so only ids it left unhandled reach this switch;
        // with ads unsupported, all of them are reported unhandled.
        if (super.onHandleMessage(msg)) {
            return true;
        }

        final int nMsgId = msg.what;
        final String strParam = msg.getData().getString("param");
        if (!ModuleManager.isSupportAd()) {
            return false;
        }
        switch (nMsgId) {
            case 12: //展示banner
                {
                    ModuleManager.getInstance().getAdImp(mHostActivity).param(strParam);
                    ModuleManager.getInstance().getAdImp(mHostActivity).showBanner();
                }
                break;
            case 13: //隐藏banner
                {
                    ModuleManager.getInstance().getAdImp(mHostActivity).hideBanner();
                }
                break;
            case 31:
                {
                    // Params "1" and "2" skip the interstitial; a null, empty or other param shows
                    // it.
                    if (!TextUtils.isEmpty(strParam)) {
                        if ("1".equals(strParam) || "2".equals(strParam)) {
                            LogUtils.D("skip chartboost home screen ad location");
                            break;
                        }
                    }
                    ModuleManager.getInstance().getAdImp(mHostActivity).showInter();
                }
                break;
            case 35:
                LogUtils.E("wj removeAllAd");
                ModuleManager.getInstance().getAdImp(mHostActivity).removeAllAd();
                break;
            case 51: { //显示激励视频广告
                if (!TextUtils.isEmpty(strParam)) {
                    // A param that splits into two or more parts on '|' (e.g. "a|b") only logs; a
                    // single-part or empty param uses nativeIsV2() to choose between a rewarded
                    // video and an interstitial.
                    String[] params = strParam.split("\\|");
                    if (params.length >= 2) {
                        LogUtils.E("show rewared video,but current not support");
                    } else {
                        if (this.nativeIsV2()) {
                            ModuleManager.getInstance().getAdImp(mHostActivity).showRewarded();
                        } else {
                            ModuleManager.getInstance().getAdImp(mHostActivity).showInter();
                        }
                    }
                } else {
                    if (this.nativeIsV2()) {
                        ModuleManager.getInstance().getAdImp(mHostActivity).showRewarded();
                    } else {
                        ModuleManager.getInstance().getAdImp(mHostActivity).showInter();
                    }
                }
            }
            break;
            case 135://展示插屏或者视频广告
                {
                    ModuleManager.getInstance().getAdImp(mHostActivity).showInter();
                }
                break;
            // These three ids pass the message id itself to showNewRewarded.
            case VIVOExecutor._ACTION_VOID_SIGN_PLAY_VIDEO:
            case VIVOExecutor._ACTION_VOID_BOX_PLAY_VIDEO:
            case VIVOExecutor._ACTION_VOID_SETTLE_PLAY_VIDEO:
                ModuleManager.getInstance().getAdImp(mHostActivity).showNewRewarded(nMsgId);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    protected String onHandleRetStringMessage(int nMsgId, String strParam) {
        // When ads are unsupported, every query goes to the base class.
        if (!ModuleManager.isSupportAd()) {
            return super.onHandleRetStringMessage(nMsgId, strParam);
        }
        String strRet = null;
        switch (nMsgId) {
            case 36: //返回Banner是否显示
                strRet = ModuleManager.getInstance().getAdImp(mHostActivity).bannerIsShown();
                break;
            case 52: //返回Rewarded是否可用
                // When offline, the rewarded query answers "0" without asking the ad module.
                if (DeviceUtils.isNetworkConnected()) {
                    strRet = ModuleManager.getInstance().getAdImp(mHostActivity).rewardedIsLoaded();
                } else {
                    strRet = "0";
                }
                break;
            case 57: //返回Banner是否显示
                strRet = ModuleManager.getInstance().getAdImp(mHostActivity).bannerIsShown();
                break;
            case 102: //返回Banner的WH
                strRet = ModuleManager.getInstance().getAdImp(mHostActivity).getBannerWH();
                break;
            case 105: { //取得DeviceUUID
                strRet = DeviceUtils.getDeviceIdV2();
            }
            break;
            case 118: //返回Interstitial是否可用
                strRet = ModuleManager.getInstance().getAdImp(mHostActivity).interIsLoaded();
                LogUtils.D("vivo Interstitial Status : " + strRet);
                break;
            case 136:
                strRet = "Y";
                break;
            default:
                break;
        }
        // Any null result, including unknown ids and a null device id, falls back to the base
        // class.
        return strRet != null ? strRet: super.onHandleRetStringMessage(nMsgId, strParam);
    }

    @Override
    public String getPlatformName() {
        return "GooglePlay";
    }

    @Override
    public String getStoreName() {
        return "VIVO";
    }

    @Override
    protected boolean canExitGame() {
        // Exit is handed to the payment module's exit flow: onExit quits the game and onCancel
        // does nothing, while this method returns false at once, whatever the user chooses later.
        ModuleManager.getInstance().getIapImp().exit(getActivity(), new IExitCallBack() {
            @Override
            public void onExit() {
                exitGame();
            }

            @Override
            public void onCancel() {}
        });
        return false;
    }

    @Override
    protected String getPlatformMoreGameUrl() {
        return null;
    }

    @Override
    public void extractObbFile() { }

    @Override
    public void registerIap() { }

    @Override
    public void unRegisterIap() { }

    @Override
    public void registerNotification() { }

    /**
     * True from a requestIap call until a pay callback resets it; it gates both the
     * duplicate-request toast and the success alert.
     */
    private boolean isPay = false;

    @Override
    protected void requestIap(String iapKey) {
        LogUtils.D("requestIap：" + iapKey);
        // While isPay is true, a further request only shows a toast; onPaySuccess, onPayCancle and
        // onPayError clear the flag.
        if (!isPay) {
            ModuleManager.getInstance().getIapImp().getOrder(mHostActivity, iapKey, this);
        } else {
            ToastUtils.show("支付中，请稍后...");
        }
        isPay = true;
    }

    @Override
    protected void onActivityCreate() { }

    @Override
    protected void onActivityStart() {
        if (ModuleManager.isSupportAd()) {
            ModuleManager.getInstance().getAdImp(mHostActivity).onStart();
        }
    }

    @Override
    protected void onActivityStop() {
        if (ModuleManager.isSupportAd()) {
            ModuleManager.getInstance().getAdImp(mHostActivity).onStop();
        }
    }

    @Override
    protected void onActivityPause() {
        if (ModuleManager.isSupportAd()) {
            ModuleManager.getInstance().getAdImp(mHostActivity).onPause();
        }
    }

    @Override
    protected void onActivityResume() {
        if (ModuleManager.isSupportAd()) {
            ModuleManager.getInstance().getAdImp(mHostActivity).onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.E("wj onDestroy");
        unRegisterIap();
        if (ModuleManager.isSupportAd()) {
            ModuleManager.getInstance().getAdImp(mHostActivity).onDestroy();
        }
    }

    @Override
    public void onPaySuccess(String productCode, String orderCode) {
        // The alert appears only when a request is pending, but the product is granted and tracked
        // in every case.
        if (isPay) {
            WJUtils.alert("购买成功", "您已经成功购买此产品");
        }
        WJUtils.iapSuccess(productCode);
        isPay = false;
        FenvabexTracking.trackThirdPlatformPayEvent("payment_success", new String[]{"vivo", productCode, orderCode, "cn"});
    }

    @Override
    public void onPayCancle() {
        isPay = false;
        // Cancellation grants nothing and is tracked with an empty second field.
        FenvabexTracking.trackThirdPlatformPayEvent("payment_cancel", new String[]{"vivo", ""});
    }

    @Override
    public void onPayError(int code, String msg) {
        isPay = false;
        WJUtils.alert("购买失败", "请稍后重试");
        LogUtils.E("pay failed code = " + code + ", message = " + msg);
        // Codes -3 and -4 are tracked as param_error, -5 as order_check_error, and any other code
        // as "unknow".
        String reason = "unknow";
        switch (code) {
            case -3:
            case -4: {
                reason = "param_error";
            } break;
            case -5: {
                reason = "order_check_error";
            } break;
        }
        trackingError(reason, msg);
    }

    private void trackingError (String error, String msg) {
        FenvabexTracking.trackThirdPlatformPayEvent("payment_failed", new String[]{"vivo", error, msg});
    }

}
