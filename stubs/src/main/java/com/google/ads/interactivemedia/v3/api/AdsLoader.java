// Stand-in for the IMA ad SDK's loader (no ad service here): every ad or stream request is answered, asynchronously
// on the main looper, with an AdErrorEvent to the error listeners, so the content plays without ads.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private final Context context;
    private final ImaSdkSettings settings;
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    AdsLoader(Context context, ImaSdkSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) { if (listener != null) loadedListeners.add(listener); }
    public void removeAdsLoadedListener(AdsLoadedListener listener) { loadedListeners.remove(listener); }
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) { if (listener != null) errorListeners.add(listener); }
    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) { errorListeners.remove(listener); }

    public void requestAds(AdsRequest request) { answerNoAd(); }
    public void requestStream(StreamRequest request) { answerNoAd(); }
    public void contentComplete() { }

    private void answerNoAd() {
        main.post(new Runnable() {
            @Override public void run() {
                AdErrorEvent event = new AdErrorEvent(new AdError(AdError.AdErrorCode.VAST_EMPTY_RESPONSE, "No ad: the ad service is not available"));
                // A listener may remove itself (or others) while being told, so a copy is walked.
                for (AdErrorEvent.AdErrorListener l : new ArrayList<>(errorListeners)) l.onAdError(event);
            }
        });
    }
}
