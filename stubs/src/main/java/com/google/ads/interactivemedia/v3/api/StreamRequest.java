// Stand-in for the IMA ad SDK's live stream (DAI) request: keeps the asset key, API key, container and tag parameters.
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

public class StreamRequest {
    private final String assetKey;
    private final String apiKey;
    private final StreamDisplayContainer streamDisplayContainer;
    private Map<String, String> adTagParameters;

    StreamRequest(String assetKey, String apiKey, StreamDisplayContainer streamDisplayContainer) {
        this.assetKey = assetKey;
        this.apiKey = apiKey;
        this.streamDisplayContainer = streamDisplayContainer;
    }

    public Map<String, String> getAdTagParameters() { return adTagParameters; }
    public void setAdTagParameters(Map<String, String> adTagParameters) { this.adTagParameters = adTagParameters; }
}
