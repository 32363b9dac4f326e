/*
 * Wraps a vivo SDK rewarded video behind the shared ad base class and also serves as the SDK's
 * listener. onCreate builds the request parameters from the position id and starts the first load.
 * Each load creates a fresh VivoVideoAd with this object as its callback, and onAdLoad keeps the
 * response that show() later plays. SDK callbacks become EventEnum events, and both close
 * callbacks start the next load and notify the optional close listener.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.utils.LogUtils;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.ad.video.VideoAdResponse;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;

public class VIVORewardedVideo extends BaseAdsImp implements VideoAdListener {

    /**
     * True only between onVideoCompletion and the next close callback, so a caller can tell a
     * finished but still open video apart.
     */
    private boolean showVideoInter = false;
    /**
     * Set when playback starts and cleared by every load(); onResume reads it so the SDK bridge is
     * resumed only while a video is playing.
     */
    private boolean isPlaying = false;

    public boolean isShowVideoInter() {
        return showVideoInter;
    }

    public void setShowVideoInter(boolean showVideoInter) {
        this.showVideoInter = showVideoInter;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    private VideoAdResponse mVideoADResponse;
    private VideoAdParams.Builder builder;
    private VivoVideoAd videoAD;
    private OnVideoCloseLisenter lisenter;

    public VivoVideoAd getVideoAD() {
        return videoAD;
    }

    public void setOnVideoCloseLisenter(OnVideoCloseLisenter lisenter) {
        this.lisenter = lisenter;
    }

    public VIVORewardedVideo(Activity activity) {
        super(activity);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without a usable position id (null or the literal "****") no builder is made, so any
        // later load() only logs.
        if (getPosId() == null || TextUtils.equals("****",getPosId())) return;
        builder = new VideoAdParams.Builder(getPosId());
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // DESTROY is reported only when an ad object exists; dropping the reference keeps a second
        // onDestroy from reporting it again.
        if (videoAD != null) {
            event(EventEnum.DESTROY);
            videoAD = null;
        }
    }

    @Override
    public void load() {

        if (builder != null) {
            // Each call replaces the previous VivoVideoAd with a new one from the same builder;
            // the stored response stays until onAdLoad overwrites it.
            videoAD = new VivoVideoAd(getHostActivity(), builder.build(), this);
            isPlaying = false;
            event(EventEnum.LOAD);
            videoAD.loadAd();
        } else {
            LogUtils.D("rewarded video is empty");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoAD != null && videoAD.getActivityBridge() != null) {
            videoAD.getActivityBridge().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoAD != null && isPlaying && videoAD.getActivityBridge() != null)
            videoAD.getActivityBridge().onResume();
    }

    @Override
    public boolean show() {
        // Playing needs both the base class's loaded state and a response from onAdLoad; otherwise
        // a new load starts and false tells the caller nothing was shown.
        if (isAdLoaded() && mVideoADResponse != null) {
            LogUtils.D("video is playing");
            mVideoADResponse.playVideoAD(getHostActivity());
            return true;
        }
        load();
        return false;
    }

    @Override
    public PositionEnum position() {
        return PositionEnum.VIDEO;
    }

    @Override
    public PlatformEnum platform() {
        return PlatformEnum.VIVO;
    }

    @Override
    public ImplementWayEnum origin() {
        return ImplementWayEnum.SDK;
    }


    @Override
    public void onAdLoad(VideoAdResponse videoAdResponse) {

        mVideoADResponse = videoAdResponse;
        event(EventEnum.LOAD_SUCCESS);
    }

    @Override
    public void onAdFailed(String msg) {
        LogUtils.E("video load failed" + msg);
        event(EventEnum.LOAD_FAILED);
    }

    @Override
    public void onVideoStart() {
        isPlaying = true;
        event(EventEnum.START);
    }

    @Override
    public void onVideoCompletion() {
        // The reward fires here, before the user closes the video; the next ad is loaded once the
        // user closes it.
        showVideoInter = true;
        event(EventEnum.REWARDED);
    }

    @Override
    public void onVideoClose(int position) {
        // The next ad is loaded first, then CLOSE is reported before the close listener runs.
        showVideoInter = false;
        load();
        event(EventEnum.CLOSE);
        if (lisenter != null) {
            lisenter.onClose();
        }

    }

    @Override
    public void onVideoCloseAfterComplete()
    {
        // Same steps as onVideoClose, except the close listener runs before CLOSE is reported.
        showVideoInter = false;
        load();
        if (lisenter != null) {
            lisenter.onClose();
        }
        event(EventEnum.CLOSE);
    }

    @Override
    public void onVideoError(String msg) {
        LogUtils.E("onVideoError : " + msg);
        // A playback error is reported as both an exposure error and a close, but no new load is
        // started here.
        event(EventEnum.EXPOSURE_ERROR);
        event(EventEnum.CLOSE);
    }

    @Override
    public void onRequestLimit() {

    }

    @Override
    public void onFrequency() {
        LogUtils.E("onFrequency ");
    }

    @Override
    public void onNetError(String msg) {
        LogUtils.E("onNetError : " + msg);
        event(EventEnum.LOAD_FAILED);
    }

    /**
     * Run from both close paths, after the next load has been started.
     */
    public interface OnVideoCloseLisenter {
        void onClose();
    }


}
