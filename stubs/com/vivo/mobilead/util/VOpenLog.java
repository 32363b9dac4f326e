/*
 * Stand-in for the vivo ads SDK: switches its log (tag "VivoAdStub") on or off.
 */
package com.vivo.mobilead.util;

import com.vivo.mobilead.StubAdControl;

public class VOpenLog {
    public static void setEnableLog(boolean enable) {
        StubAdControl.logEnabled = enable;
    }
}
