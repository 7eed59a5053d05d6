// Stand-in for the IMA ad SDK's stream (DAI) manager (the members the player calls).
package com.google.ads.interactivemedia.v3.api;

public interface StreamManager {
    void addAdEventListener(AdEvent.AdEventListener listener);
    void removeAdEventListener(AdEvent.AdEventListener listener);
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);
    void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);
    String getStreamId();
    Ad getCurrentAd();
}
