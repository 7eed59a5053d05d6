// Stand-in for the IMA ad SDK's stream player interface (DAI), in the older form without pause()/resume().
package com.google.ads.interactivemedia.v3.api.player;

import java.util.HashMap;
import java.util.List;

public interface VideoStreamPlayer extends ContentProgressProvider {
    interface VideoStreamPlayerCallback {
        void onUserTextReceived(String text);
    }

    void addCallback(VideoStreamPlayerCallback callback);
    void removeCallback(VideoStreamPlayerCallback callback);
    int getVolume();
    void loadUrl(String url, List<HashMap<String, String>> subtitles);
    void onAdBreakStarted();
    void onAdBreakEnded();
    void onAdPeriodStarted();
    void onAdPeriodEnded();
    void seek(long timeMs);
}
