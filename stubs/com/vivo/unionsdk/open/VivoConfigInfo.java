// Stand-in for the vivo union SDK's init options (com.vivo.unionsdk.open.VivoConfigInfo).
package com.vivo.unionsdk.open;

public class VivoConfigInfo {

    private boolean mShowAssit;

    /** Whether the SDK shows its floating assistant; the stand-in shows none. */
    public void setShowAssit(boolean showAssit) {
        mShowAssit = showAssit;
    }
}
