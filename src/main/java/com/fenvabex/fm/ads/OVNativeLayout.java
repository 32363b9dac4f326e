package com.fenvabex.fm.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.fenvabex.ads.vivo.VIVONatInterView;
import com.fenvabex.fm.ads.enums.PositionEnum;

/**
 * The native ad view of VIVONatInterView (hidden until show()), with the close button's layout params at hand.
 */
public class OVNativeLayout extends VIVONatInterView {
    /** The close button's params inside its FrameLayout; apply them with close(closeParam). */
    public FrameLayout.LayoutParams closeParam;

    /**
     * Same contract as the parent's listener, available under this class.
     */
    public interface AdCountDownListener extends VIVONatInterView.AdCountDownListener {
    }

    public OVNativeLayout(Activity activity, PositionEnum position) {
        super(activity, position);
        // The cast throws if the close button's parent is not a FrameLayout. closeParam is that
        // same params object, so changing it changes the button.
        closeParam = (FrameLayout.LayoutParams) getClose().getLayoutParams();
        // Hidden until show(): the banner and the native splash add it to the screen at once.
        hide();
    }
}
