// Stand-in for the IMA ad SDK's ad pod description.
package com.google.ads.interactivemedia.v3.api;

public interface AdPodInfo {
    double getTimeOffset();
}
