/*
 * Payment result: success with product and order codes, cancel, or error.
 */
package com.fenvabex.libiap;

public interface PayCallback {
    void onPaySuccess(String productCode, String orderCode);

    void onPayCancle();

    void onPayError(int code, String msg);
}
