/*
 * The charset name ReportClient uses to encode report paths and bodies and to decode answers.
 */
package com.up.ads.common.text;

public final class CharsetNames {
    public static final String UTF_8 = "UTF-8";

    private CharsetNames() {
    }
}
