package com.fenvabex.jni;

/**
 * Answers the engine's channel questions; a channel registers its own handler.
 */
public class JNICNChannelHandler {
    /**
     * Answers "N" until a channel calls setHandler; VivoApplication sets its own handler at start.
     */
    private static JNICNChannelHandler sHandler = new JNICNChannelHandler();

    public JNICNChannelHandler() {
    }

    /**
     * A null handler makes isMoreGameButtonEnabled throw.
     */
    public static void setHandler(JNICNChannelHandler handler) {
        sHandler = handler;
    }

    /** Engine entry: whether the more-games button shows, "Y" or "N". */
    public static String isMoreGameButtonEnabled() {
        return sHandler.enableMoreGameButton();
    }

    public String enableMoreGameButton() {
        return "N";
    }
}
