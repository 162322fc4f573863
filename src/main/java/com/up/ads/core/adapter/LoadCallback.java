/*
 * The outcome of an adapter load, passed with the config T of the request.
 */
package com.up.ads.core.adapter;

public interface LoadCallback<T> {
    void onAdapterPrepared(T config, double weight, String adId, String adSource);

    void onAdapterFailed(T config, String error);

    void onAdapterLoaded(T config);
}
