// Stand-in for the IMA ad SDK's ad request: keeps the tag URL, progress provider and display container.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public class AdsRequest {
    private String adTagUrl;
    private ContentProgressProvider contentProgressProvider;
    private AdDisplayContainer adDisplayContainer;

    public void setAdTagUrl(String adTagUrl) { this.adTagUrl = adTagUrl; }
    public void setContentProgressProvider(ContentProgressProvider provider) { this.contentProgressProvider = provider; }
    public void setAdDisplayContainer(AdDisplayContainer adDisplayContainer) { this.adDisplayContainer = adDisplayContainer; }
}
