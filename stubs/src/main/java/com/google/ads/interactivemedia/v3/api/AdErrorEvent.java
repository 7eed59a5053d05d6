// Stand-in for the IMA ad SDK's error event: carries the AdError.
package com.google.ads.interactivemedia.v3.api;

public class AdErrorEvent {
    public interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }

    private final AdError error;

    public AdErrorEvent(AdError error) { this.error = error; }

    public AdError getError() { return error; }

    @Override public String toString() { return "AdErrorEvent[" + error + "]"; }
}
