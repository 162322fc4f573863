package com.up.ads.config.settings;

public interface NetworkListener {
    /**
     * isChanged is true when the network type differs from the one seen before.
     */
    void onNetworkChanged(boolean isConnected, boolean isChanged);
}
