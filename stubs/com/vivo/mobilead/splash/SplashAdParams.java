/*
 * Stand-in for the vivo ads SDK: what a splash ad asks for.
 */
package com.vivo.mobilead.splash;

public class SplashAdParams {
    final String posId;

    private SplashAdParams(String posId) {
        this.posId = posId;
    }

    public static class Builder {
        private final String mPosId;

        public Builder(String posId) {
            mPosId = posId;
        }

        public SplashAdParams build() {
            return new SplashAdParams(mPosId);
        }
    }
}
