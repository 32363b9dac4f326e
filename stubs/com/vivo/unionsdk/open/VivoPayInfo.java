// Stand-in for the vivo union SDK's payment request (com.vivo.unionsdk.open.VivoPayInfo).
package com.vivo.unionsdk.open;

/**
 * Holds the payment fields without checking them, and VivoUnionSDK.payV2 does the validation.
 * build() returns the builder's single instance, so setters called after build still change that
 * object.
 */
public class VivoPayInfo {

    private String mAppId;
    private String mProductName;
    private String mProductDesc;
    private String mCpOrderNo;
    private String mOrderAmount;
    private String mNotifyUrl;
    private String mExtUid;
    private String mVivoSignature;

    private VivoPayInfo() {
    }

    public String getAppId() {
        return mAppId;
    }

    public String getCpOrderNo() {
        return mCpOrderNo;
    }

    /** The amount in fen. */
    public String getOrderAmount() {
        return mOrderAmount;
    }

    public String getNotifyUrl() {
        return mNotifyUrl;
    }

    public String getVivoSignature() {
        return mVivoSignature;
    }

    public static class Builder {

        private final VivoPayInfo mInfo = new VivoPayInfo();

        public Builder setAppId(String appId) {
            mInfo.mAppId = appId;
            return this;
        }

        public Builder setProductName(String productName) {
            mInfo.mProductName = productName;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            mInfo.mProductDesc = productDesc;
            return this;
        }

        public Builder setCpOrderNo(String cpOrderNo) {
            mInfo.mCpOrderNo = cpOrderNo;
            return this;
        }

        public Builder setOrderAmount(String orderAmount) {
            mInfo.mOrderAmount = orderAmount;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            mInfo.mNotifyUrl = notifyUrl;
            return this;
        }

        public Builder setExtUid(String extUid) {
            mInfo.mExtUid = extUid;
            return this;
        }

        public Builder setVivoSignature(String vivoSignature) {
            mInfo.mVivoSignature = vivoSignature;
            return this;
        }

        public VivoPayInfo build() {
            return mInfo;
        }
    }
}
