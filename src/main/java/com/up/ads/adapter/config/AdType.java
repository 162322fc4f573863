/*
 * The kinds of ad a placement config can hold; banner configs always use BANNER.
 */
package com.up.ads.adapter.config;

public enum AdType {
    BANNER, REWARDVIDEO, INTERSTITIAL
}
