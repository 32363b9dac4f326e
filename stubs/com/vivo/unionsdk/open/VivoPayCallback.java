// Stand-in for the vivo union SDK's payment answer (com.vivo.unionsdk.open.VivoPayCallback).
package com.vivo.unionsdk.open;

public interface VivoPayCallback {

    /**
     * @param resultCode 0 paid, -1 cancelled (unpaid), -2 other error, -3 bad parameters
     * @param orderResultInfo the paid order; null unless resultCode is 0
     */
    void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}
