package com.up.ads.report.callback;

public interface JsonCallback {
    /** data is the body of the server's answer. */
    void onSuccess(Object data);

    void onFailed(Exception e);
}
