/*
 * Stand-in for the vivo ads SDK: what an interstitial ad asks for.
 */
package com.vivo.mobilead.interstitial;

public class InterstitialAdParams {
    final String posId;

    private InterstitialAdParams(String posId) {
        this.posId = posId;
    }

    public static class Builder {
        private final String mPosId;

        public Builder(String posId) {
            mPosId = posId;
        }

        public InterstitialAdParams build() {
            return new InterstitialAdParams(mPosId);
        }
    }
}
