/*
 * The result of one ad load: onLoaded on success, otherwise onFailed with a message.
 */
package com.up.ads.adapter.banner;

public interface AdLoadListener {
    void onLoaded();

    void onFailed(String message);
}
