// Stand-in for the vivo union SDK's paid order (com.vivo.unionsdk.open.OrderResultInfo).
package com.vivo.unionsdk.open;

public class OrderResultInfo {

    private final String mCpOrderNumber;
    private final String mTransNo;
    private final String mProductPrice;

    OrderResultInfo(String cpOrderNumber, String transNo, String productPrice) {
        mCpOrderNumber = cpOrderNumber;
        mTransNo = transNo;
        mProductPrice = productPrice;
    }

    /** The game's (cp) order number. */
    public String getCpOrderNumber() {
        return mCpOrderNumber;
    }

    /** vivo's transaction id. */
    public String getTransNo() {
        return mTransNo;
    }

    /** The amount paid, in fen. */
    public String getProductPrice() {
        return mProductPrice;
    }
}
