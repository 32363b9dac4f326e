// Stand-in for the vivo union SDK's paid order (com.vivo.unionsdk.open.OrderResultInfo).
package com.vivo.unionsdk.open;

public class OrderResultInfo {

    private final String mCpOrderNumber;
    private final String mProductPrice;

    OrderResultInfo(String cpOrderNumber, String productPrice) {
        mCpOrderNumber = cpOrderNumber;
        mProductPrice = productPrice;
    }

    /** The game's (cp) order number. */
    public String getCpOrderNumber() {
        return mCpOrderNumber;
    }

    /** The amount paid, in fen. */
    public String getProductPrice() {
        return mProductPrice;
    }
}
