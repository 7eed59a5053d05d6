// Stand-in for the IMA ad SDK's ad event, its types and its listener.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    enum AdEventType {
        AD_PROGRESS, LOADED, AD_BREAK_READY, CONTENT_PAUSE_REQUESTED, STARTED, COMPLETED, SKIPPABLE_STATE_CHANGED,
        SKIPPED, TAPPED, CLICKED, ALL_ADS_COMPLETED, CONTENT_RESUME_REQUESTED, AD_BREAK_STARTED, AD_BREAK_ENDED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    AdEventType getType();
    Ad getAd();
}
