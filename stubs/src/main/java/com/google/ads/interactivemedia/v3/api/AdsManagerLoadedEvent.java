// Stand-in for the IMA ad SDK's loaded event (the stand-in loader never sends one: there are no ads).
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {
    AdsManager getAdsManager();
    StreamManager getStreamManager();
}
