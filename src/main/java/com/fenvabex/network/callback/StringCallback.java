package com.fenvabex.network.callback;

/**
 * Answer of an HTTP request, delivered on the main thread.
 */
public interface StringCallback {

    /** The server answered 2xx; result is the response body. */
    void onSuccess(String result);

    /** The request failed: IO error or a non-2xx answer. */
    void onFailure(Throwable ex);
}
