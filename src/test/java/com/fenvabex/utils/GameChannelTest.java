/*
 * Checks GameChannel's channel queries: the current channel is VIVO, "MD_OPPO" is legal while
 * "GOOGLEPLAY" and null are not, and "CAFE_BAZAAR" is foreign while "VIVO" is not. Also checks
 * that the JNI channel handler answers "Y" for the more-games button.
 */
package com.fenvabex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvabex.jni.JNICNChannelHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameChannelTest {

    @Test
    public void currentChannelIsTheManifestsVivo() {
        assertEquals("VIVO", GameChannel.getCurrentChannel());
    }

    @Test
    public void legalChannelsMatchValuesExactly() {
        assertTrue(GameChannel.isLegalChannel("MD_OPPO"));
        assertFalse(GameChannel.isLegalChannel("GOOGLEPLAY"));
        // null is expected to give false rather than throw.
        assertFalse(GameChannel.isLegalChannel(null));
    }

    @Test
    public void onlyForeignStoresAreForeign() {
        assertTrue(GameChannel.isForeignChannel("CAFE_BAZAAR"));
        assertFalse(GameChannel.isForeignChannel("VIVO"));
    }

    @Test
    public void moreGameButtonQuestionReachesTheVivoHandler() {
        assertEquals("Y", JNICNChannelHandler.isMoreGameButtonEnabled());
    }
}
