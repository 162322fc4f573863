/*
 * The callback a banner adapter tells when its banner view is clicked.
 */
package com.up.ads.adapter.banner;

public interface AdClickListener {
    void onClicked();
}
