/*
 * Stand-in for the vivo ads SDK: what a banner asks for. The stand-in's banner does not refresh
 * itself, so the refresh interval is accepted and not used.
 */
package com.vivo.mobilead.banner;

public class BannerAdParams {
    final String posId;

    private BannerAdParams(String posId) {
        this.posId = posId;
    }

    public static class Builder {
        private final String mPosId;

        public Builder(String posId) {
            mPosId = posId;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            return this;
        }

        public BannerAdParams build() {
            return new BannerAdParams(mPosId);
        }
    }
}
