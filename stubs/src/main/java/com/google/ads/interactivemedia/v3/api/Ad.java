// Stand-in for the IMA ad SDK's ad description (the members the player reads).
package com.google.ads.interactivemedia.v3.api;

public interface Ad {
    double getDuration();
    String getTitle();
    AdPodInfo getAdPodInfo();
}
