package com.up.ads.core.config;

import com.up.ads.adapter.config.AdType;
import com.up.ads.adapter.config.AdapterConfig;

import java.util.ArrayList;

/**
 * A config with a load mode; in "boot" mode all adapters of a round are requested back to back.
 */
public class BootAdConfig extends AdConfig {
    private final String type;

    public BootAdConfig(String name, AdType adType, ArrayList<AdapterConfig> adapterConfigs, int maxParallel,
                        String type) {
        super(name, adType, adapterConfigs, maxParallel);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
