/*
 * Holds the inflated interstitial layout and the two countdown timers that gate its close button.
 * Callers fill the view through chained setters that reach child views via AQuery, then call
 * show(). setCountDownTimes must run before startCountDown, which hides the close button and
 * starts a delay timer whose finish reveals the button and starts the visible countdown. Progress
 * goes to the AdCountDownListener passed to startCountDown, and destroy() cancels both timers and
 * empties the root.
 */
package com.fenvabex.ads.vivo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.fenvabex.fm.ads.enums.PositionEnum;
import com.fenvabex.libraryvivounit.R;
import com.fenvabex.utils.LogUtils;

public class VIVONatInterView {
    private Activity mContext;
    private AQuery mQuery;
    private ViewGroup mNativeFrame;//native容器
    private TextView mClose;
    private TextView mTag;

    //文本
    private TextView mTitle;
    private TextView mDesc;

    //图片
    private ImageView mIcon;
    private ImageView mImage;
    private ImageView mBgImage;

    /**
     * Root layout; its first child receives the ad's click and touch handling.
     */
    public RelativeLayout self;

    //Timer
    private CountDownTimer mCountDownTimer;
    private CountDownTimer mShowCountDownTimer;
    /**
     * Set by startCountDown and read by both timers; while it is null, progress is not reported.
     */
    private AdCountDownListener mAdCountDownListener;

    //倒计时监听,供用户传入
    public interface AdCountDownListener {
        void onCountDownStart();
        void onTick(int second);
        void onFinish();
    }

    public VIVONatInterView(Activity activity, PositionEnum position) {
        mContext = activity;
        initView(mContext);
    }

    private void initView(Activity context) {
        // Inflated without a parent, so the root stays detached until it is added elsewhere.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_vivo_native_inter, null, false);
        self = view.findViewById(R.id.root);
        mClose = view.findViewById(R.id.tv_close);
        mTitle = view.findViewById(R.id.tv_native_title);
        mDesc = view.findViewById(R.id.tv_native_desc);
        mIcon = view.findViewById(R.id.iv_native_icon);
        mImage = view.findViewById(R.id.iv_ad_img);
        mBgImage = view.findViewById(R.id.iv_ad_bg);
        mTag = view.findViewById(R.id.tv_tag);
        mNativeFrame = view.findViewById(R.id.frame_native_root);

        // The query is rooted at the native frame, but every call re-targets it with id(View), so
        // views outside that frame are still reached by reference.
        mQuery = new AQuery(mNativeFrame);
    }

    /**
     * The returned AQuery is the shared instance, so it must be used before another method here
     * re-targets it.
     */
    public AQuery close() {
        return mQuery.id(mClose);
    }

    public AQuery close(FrameLayout.LayoutParams params) {
        mQuery.id(mClose).getView().setLayoutParams(params);
        return mQuery.id(mClose);
    }

    public AQuery tag() {
        return mQuery.id(mTag);
    }

    public VIVONatInterView icon(String icon) {
        // Also makes the native frame visible, which the icon layout needs.
        mQuery.id(mNativeFrame).visible();
        mQuery.id(mIcon).image(icon);
        return this;
    }

    public VIVONatInterView background(String backgroundImage) {
        // Shows the full-size background image view and loads the URL into it.
        mQuery.id(mBgImage).visible();
        mQuery.id(mBgImage).image(backgroundImage);
        return this;
    }

    public VIVONatInterView image(String image) {
        mQuery.id(mImage).image(image);
        return this;
    }

    public VIVONatInterView title(String title) {
        mQuery.id(mTitle).text(title);
        return this;
    }

    public VIVONatInterView des(String des) {
        mQuery.id(mDesc).text(des);
        return this;
    }

    public VIVONatInterView clickButton(int stringResId) {
        return this;
    }

    public VIVONatInterView clickButton(String text) {
        return this;
    }

    public VIVONatInterView click(View.OnClickListener listener) {
        mQuery.id(mNativeFrame).clicked(listener);
        return this;
    }

    public VIVONatInterView logo(Bitmap logo) {
        // Draws the SDK logo bitmap as the tag view's background.
        tag().getView().setBackground(new BitmapDrawable(mContext.getResources(), logo));
        return this;
    }

    public void show() {
        mQuery.id(self).visible();

        LogUtils.E("show nat inter");
    }

    public void hide() {
        mQuery.id(self).gone();
    }

    public void adRequestSuccess() {
        mQuery.id(mNativeFrame).visible();
    }

    public void adRequestFailed() {
        mQuery.id(mNativeFrame).gone();
    }

    public TextView getClose() {
        return mClose;
    }

    public void setOnCloseLisenter(View.OnClickListener closeListener) {
        mClose.setOnClickListener(closeListener);
    }

    /**
     * 设置自定义的消失时间
     *
     * @param durationTime 延迟多久显示关闭按钮,单位秒
     * @param countDownTimes 倒计时时长
     *
     */
    public void setCountDownTimes(int durationTime, int countDownTimes) {
        initTimer(durationTime, countDownTimes);
    }

    /**
     * Must follow setCountDownTimes, or the delay timer is still null.
     */
    public void startCountDown(AdCountDownListener closeCountDownTimer) {
        mAdCountDownListener = closeCountDownTimer;
        mClose.setVisibility(View.GONE);
        mShowCountDownTimer.start();
    }

    private void initTimer(int durationTime, int countDownTimes) {
        // The delay timer only waits and its ticks do nothing; with a delay of 0 it finishes as
        // soon as it starts.
        mShowCountDownTimer = new CountDownTimer(durationTime * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The listener restyles the button before it becomes visible, then the visible
                // countdown starts.
                if (mAdCountDownListener != null) {
                    mAdCountDownListener.onCountDownStart();
                }
                mClose.setVisibility(View.VISIBLE);
                mCountDownTimer.start();
            }
        };

        mCountDownTimer = new CountDownTimer(countDownTimes * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4999 ms left is reported as 4.
                int second = (int) (millisUntilFinished / 1000);
                if (mAdCountDownListener != null) {
                    mAdCountDownListener.onTick(second);
                }
            }

            @Override
            public void onFinish() {
                if (mAdCountDownListener != null) {
                    mAdCountDownListener.onFinish();
                }
            }
        };
    }

    public void destroy(){
        // The checks cover a destroy() before setCountDownTimes; after removeAllViews the root has
        // no children, so getChildAt(0) returns null.
        if (mShowCountDownTimer != null) {
            mShowCountDownTimer.cancel();
        }

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        if (self != null) {
            self.removeAllViews();
        }
    }

}
