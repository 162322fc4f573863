// Stand-in for the Pangle ad SDK (an ad service, not part of this project): constants.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int VERTICAL = 2;
}
