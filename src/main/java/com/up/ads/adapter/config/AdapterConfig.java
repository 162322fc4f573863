package com.up.ads.adapter.config;

/**
 * One adapter of a placement's config. Equality is identity: two configs with the same key are
 * still two adapters of the config.
 */
public class AdapterConfig {
    /** This adapter's id in the config; it contains the network's name. */
    public String adapterId;
    /** The network's name (AdNetwork.getName()), which picks the adapter class. */
    public String name;
    /** The network's ad unit id. */
    public String adId;
    /** Ranking weight; higher ranks first. */
    public double weight;
    /** Adapters with the same positive groupId load one after another. */
    public int groupId;
    /** Above 0 the adapter loads inside its group; otherwise it joins the fallback group. */
    public int groupWait;

    public String getKey() {
        return adapterId + "_" + adId;
    }
}
