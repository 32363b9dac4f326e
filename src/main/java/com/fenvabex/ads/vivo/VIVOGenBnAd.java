/*
 * Shows a vivo SDK template banner inside a FrameLayout that it adds to the host's root view
 * group. onCreate builds the request parameters once from the position id and the refresh
 * interval. load() then destroys any previous banner, creates a new VivoBannerAd with this object
 * as its listener, and keeps the container hidden until show() places it at the top or bottom
 * according to param() and makes it visible. SDK callbacks are forwarded as events, and a close
 * from the SDK hides the container, reloads and notifies the optional close listener.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fenvabex.fm.ads.common.BaseAdsImp;
import com.fenvabex.fm.ads.common.IBanner;
import com.fenvabex.fm.ads.enums.EventEnum;
import com.fenvabex.fm.ads.enums.ImplementWayEnum;
import com.fenvabex.fm.ads.enums.PlatformEnum;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.utils.LogUtils;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

/**
 * vivo 通用模板banner
 */

public class VIVOGenBnAd extends BaseAdsImp implements IBanner,IAdListener {
	VIVOGenBnAd(Activity hostActivity) {
		super(hostActivity);
	}
	private VivoBannerAd mBanner;
	private FrameLayout mAdContainer;
	/**
	 * Null until onCreate accepts a position id; load() treats null as having no id, logs and
	 * returns.
	 */
	private BannerAdParams.Builder builder;

	/**
	 * Seconds handed to the builder, which reads this value once in onCreate, so
	 * dataRefreshInterval changes the built banner only if it is called before onCreate.
	 */
	private int mRefreshInterval = 45;

	private OnBannerCloseLisenter lisenter;

	public void setOnBannerCloseLisenter(OnBannerCloseLisenter l) {
		lisenter = l;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// A null id or the literal "****" returns before the container and builder exist; load()
		// then only logs, show() returns false and close() does nothing.
		if (null == getPosId() || TextUtils.equals("****", getPosId())) {
			return;
		}
		mAdContainer = new FrameLayout(getHostActivity());
		getRootViewGroup().addView(mAdContainer);
		builder = new BannerAdParams.Builder(getPosId());
		builder.setRefreshIntervalSeconds(mRefreshInterval);
		load();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // DESTROY is reported only when a banner was actually created.
        if (null != mBanner) {
            event(EventEnum.DESTROY);
            mBanner.destroy();
        }
    }

	@Override
	public void close() {
		if (null != mAdContainer) {
			event(EventEnum.CLOSE);
			// close() keeps the container's space with INVISIBLE, whereas load() collapses it with
			// GONE.
			mAdContainer.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean isAdShown() {
		return isAdLoaded() && null != mAdContainer && mAdContainer.isShown();
	}

	@Override
	public PositionEnum position() {
		return PositionEnum.BANNER;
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
    public void load() {
        if (null == builder) {
            LogUtils.I("sdk banner id is empty");
            return;
        }
        // The previous banner is destroyed and its view removed first; otherwise the container
        // would stack one view per load.
        removeAd();
        mBanner = new VivoBannerAd(getHostActivity(), builder.build(), this);
        View adView = mBanner.getAdView();
        if (null != mAdContainer) {
			if (null != adView) {
				mAdContainer.addView(adView);
			}
			// The container stays hidden until show(), and because isAdShown() checks isShown(),
			// it reports false after every reload.
			mAdContainer.setVisibility(View.GONE);
		}
    }

    private void removeAd() {
        if (null != mBanner) {
            mBanner.destroy();
        }
        if (null != mAdContainer) {
            mAdContainer.removeAllViews();
        }
    }

	@Override
	public boolean show() {

		// Any failed check below starts a fresh load and returns false, so the caller must call
		// show() again after a later load succeeds.
		if (isAdLoaded() && null != mAdContainer) {
			if (TextUtils.isEmpty(param())) {
				load();
				return false;
			}
            // param() is a comma list whose third field picks the edge: "0,0,-1" docks at the top,
            // "0,0,1" or any other third value docks at the bottom, and "0,0", having only two
            // fields, reloads instead.
            String[] locationParams = param().split(",");
            if (locationParams.length >= 3) {
                boolean bannerTop = "-1".equals(locationParams[2]);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(bannerTop ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mAdContainer.setLayoutParams(lp);
                mAdContainer.setVisibility(View.VISIBLE);
                return true;
            }else {
                load();
                return false;
            }
		} else {
			load();
		}
		return false;
	}

	@Override
	public void btVisible(boolean visible) {

	}

	@Override
	public void dataRefreshInterval(int second) {
		// Values outside 15 to 120 are ignored; for example, 10 or 200 leaves the current value
		// (45 at first) in place.
		if (second >= 15 && second <= 120) {
			mRefreshInterval = second;
		}
	}

	@Override
	public String getAdWH() {
		// The width is a fixed 100 and the height is the container's laid-out pixel height, so a
		// height of 150 gives "{100,150}"; before layout the height is 0.
		int h = mAdContainer.getHeight();
		return "{100," + h + "}";
	}

	@Override
	public void funRefreshAvailable(boolean available) {

	}

	@Override
	public void onAdShow() {
		event(EventEnum.EXPOSURE);
	}

	@Override
	public void onAdFailed(VivoAdError vivoAdError) {
		LogUtils.E("ad failed. " + vivoAdError.getErrorCode() + " | " + vivoAdError.getErrorMsg());
		event(EventEnum.LOAD_FAILED);
	}

	@Override
	public void onAdReady() {
		LogUtils.I("ad loaded. ");
		event(EventEnum.LOAD_SUCCESS);
	}

	@Override
	public void onAdClick() {
		event(EventEnum.CLICK);
	}

	@Override
	public void onAdClosed() {
		// close() reports CLOSE and hides the container, load() then replaces the banner, and only
		// after that is the listener told.
		close();
		load();
		if (null != lisenter) {
			lisenter.onClose();
		}
	}
}
