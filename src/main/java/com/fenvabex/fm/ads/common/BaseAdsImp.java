/*
 * One ad unit's shared base. Subclasses implement load and show and report progress through event,
 * which updates the loaded flag before telling every listener added with addAdEventListener. Views
 * are shown with showAdByDisplayer inside one overlay layout per activity. That overlay is found
 * by a tag under the content view and created on first use, so all units of that activity stack in
 * the same layer. Only the last view shown is remembered, and closeAdByDisplayer, close and
 * onDestroy detach it.
 */
package com.fenvabex.fm.ads.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvabex.fm.ads.enums.EventEnum;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One ad unit: its position id, its listeners and its load state, and the overlay that shows its
 * views over the game.
 */
public abstract class BaseAdsImp implements IBehavior {
    private static final String ROOT_TAG = "fenvabex_ads_root";
    /**
     * One main-looper handler for all units, handed to subclasses by getHANDLER.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Activity mHostActivity;
    /**
     * Iteration in event walks a snapshot, so a listener may add listeners while being told
     * without breaking the loop.
     */
    private final List<IEventListener> mListeners = new CopyOnWriteArrayList<>();
    private String mPosId;
    private String mParam;
    private boolean mAdLoaded;
    private boolean mRewardAd;
    /**
     * Last view passed to showAdByDisplayer; null once closed.
     */
    private View mDisplayed;

    public BaseAdsImp(Activity activity) {
        mHostActivity = activity;
    }

    public Activity getHostActivity() {
        return mHostActivity;
    }

    public String getPosId() {
        return mPosId;
    }

    public void setPosId(String posId) {
        mPosId = posId;
    }

    public void addAdEventListener(IEventListener listener) {
        mListeners.add(listener);
    }

    public void setRewardAd(boolean rewardAd) {
        mRewardAd = rewardAd;
    }

    public boolean isRewardAd() {
        return mRewardAd;
    }

    public boolean isAdLoaded() {
        return mAdLoaded;
    }

    /**
     * Updates the load state, then tells each listener.
     */
    protected void event(EventEnum e) {
        // Only LOAD_SUCCESS sets the flag, and only LOAD_FAILED, START and DESTROY clear it. The
        // flag changes before listeners run, so a listener reading isAdLoaded sees the new state.
        switch (e) {
            case LOAD_SUCCESS:
                mAdLoaded = true;
                break;
            case LOAD_FAILED:
            case START:
            case DESTROY:
                mAdLoaded = false;
                break;
            default:
                break;
        }
        for (IEventListener listener : mListeners) {
            listener.onEvent(this, e);
        }
    }

    public void param(String param) {
        mParam = param;
    }

    public String param() {
        return mParam;
    }

    /** The param's third comma field "-1" puts the banner at the top. */
    public boolean bannerIsTop() {
        if (mParam == null) {
            return false;
        }
        // For "x,y,-1" fields[2] is "-1" and the banner goes on top; "x,y" has two fields and
        // gives false.
        String[] fields = mParam.split(",");
        return fields.length >= 3 && "-1".equals(fields[2].trim());
    }

    public Handler getHANDLER() {
        return HANDLER;
    }

    /**
     * The overlay on the activity's content that all ads of the activity share.
     */
    public ViewGroup getRootViewGroup() {
        ViewGroup content = mHostActivity.findViewById(android.R.id.content);
        // The tag search covers the content view's descendants; when nothing matches, a full-size
        // RelativeLayout is added last, above the game's views.
        View root = content.findViewWithTag(ROOT_TAG);
        if (root == null) {
            root = new RelativeLayout(mHostActivity);
            root.setTag(ROOT_TAG);
            content.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return (ViewGroup) root;
    }

    /** Shows the view over the game, filling the screen. */
    public void showAdByDisplayer(View view) {
        if (view == null) {
            return;
        }
        // A view that already has a parent is only made visible, since adding it again would
        // throw.
        if (view.getParent() == null) {
            getRootViewGroup().addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        view.setVisibility(View.VISIBLE);
        // Puts it above the other views in its parent.
        view.bringToFront();
        mDisplayed = view;
    }

    public void closeAdByDisplayer() {
        if (mDisplayed != null && mDisplayed.getParent() instanceof ViewGroup) {
            ((ViewGroup) mDisplayed.getParent()).removeView(mDisplayed);
        }
        mDisplayed = null;
    }

    public boolean isAdShown() {
        return mDisplayed != null && mDisplayed.isShown();
    }

    public void close() {
        closeAdByDisplayer();
    }

    public abstract void load();

    public abstract boolean show();

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        closeAdByDisplayer();
    }
}
