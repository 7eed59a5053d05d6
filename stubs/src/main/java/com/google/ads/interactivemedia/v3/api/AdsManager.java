// Stand-in for the IMA ad SDK's client-side ads manager (the members the player calls).
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

public interface AdsManager {
    void addAdEventListener(AdEvent.AdEventListener listener);
    void removeAdEventListener(AdEvent.AdEventListener listener);
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);
    void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);
    void init();
    void start();
    void pause();
    void resume();
    void skip();
    void discardAdBreak();
    void destroy();
    VideoProgressUpdate getAdProgress();
    Ad getCurrentAd();
}
