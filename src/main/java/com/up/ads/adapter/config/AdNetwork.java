package com.up.ads.adapter.config;

/**
 * The ad networks the library has adapters for. The name is the one used in adapter configs.
 */
public enum AdNetwork {
    FACEBOOK("facebook");

    private final String name;

    AdNetwork(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
