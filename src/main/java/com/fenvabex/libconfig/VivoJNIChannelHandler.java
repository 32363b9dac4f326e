/*
 * CN channel JNI handler that answers "Y" when asked whether to enable the more-games button.
 */
package com.fenvabex.libconfig;

import com.fenvabex.jni.JNICNChannelHandler;

public class VivoJNIChannelHandler extends JNICNChannelHandler {
    public VivoJNIChannelHandler() {
        super();
    }

    @Override
    public String enableMoreGameButton() {
        return "Y";
    }
}
