/*
 * Callback with two outcomes, onExit or onCancel, reported by its caller.
 */
package com.fenvabex.libiap;

public interface IExitCallBack {
    void onExit();

    void onCancel();
}
