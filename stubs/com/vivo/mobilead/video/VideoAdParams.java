/*
 * Stand-in for the vivo ads SDK: what a rewarded video ad asks for.
 */
package com.vivo.mobilead.video;

public class VideoAdParams {
    final String posId;

    private VideoAdParams(String posId) {
        this.posId = posId;
    }

    public static class Builder {
        private final String mPosId;

        public Builder(String posId) {
            mPosId = posId;
        }

        public VideoAdParams build() {
            return new VideoAdParams(mPosId);
        }
    }
}
