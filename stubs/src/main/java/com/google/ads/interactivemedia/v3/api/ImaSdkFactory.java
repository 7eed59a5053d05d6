// Stand-in for the IMA ad SDK's factory (no ad service here): builds the plain containers, requests and loaders below.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

public class ImaSdkFactory {
    private static ImaSdkFactory instance;

    public static synchronized ImaSdkFactory getInstance() {
        if (instance == null) instance = new ImaSdkFactory();
        return instance;
    }

    public ImaSdkSettings createImaSdkSettings() { return new ImaSdkSettings(); }
    public AdDisplayContainer createAdDisplayContainer() { return new AdDisplayContainer(); }
    public StreamDisplayContainer createStreamDisplayContainer() { return new StreamDisplayContainer(); }
    public AdsRequest createAdsRequest() { return new AdsRequest(); }
    /**
     * Loaders built here answer each request with an empty-ad error rather than asking IMA's ad
     * servers.
     */
    public AdsLoader createAdsLoader(Context context) { return new AdsLoader(context, createImaSdkSettings()); }
    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings) { return new AdsLoader(context, settings); }

    public StreamRequest createLiveStreamRequest(String assetKey, String apiKey, StreamDisplayContainer container) {
        return new StreamRequest(assetKey, apiKey, container);
    }
}
