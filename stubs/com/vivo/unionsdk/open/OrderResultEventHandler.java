// Stand-in for the vivo union SDK's handler of paid orders not yet completed
// (com.vivo.unionsdk.open.OrderResultEventHandler).
package com.vivo.unionsdk.open;

public interface OrderResultEventHandler {

    /** Called once per paid order not yet completed, after login. */
    void process(OrderResultInfo orderResultInfo);
}
