/*
 * Stand-in for the vivo ads SDK: what a native ad asks for.
 */
package com.vivo.mobilead.nativead;

public class NativeAdParams {
    final String posId;

    private NativeAdParams(String posId) {
        this.posId = posId;
    }

    public static class Builder {
        private final String mPosId;

        public Builder(String posId) {
            mPosId = posId;
        }

        public NativeAdParams build() {
            return new NativeAdParams(mPosId);
        }
    }
}
