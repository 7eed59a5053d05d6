// Stand-in for the IMA ad SDK's display container: keeps the view group ads would be drawn in.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public class BaseDisplayContainer {
    private ViewGroup adContainer;

    public ViewGroup getAdContainer() { return adContainer; }
    public void setAdContainer(ViewGroup adContainer) { this.adContainer = adContainer; }
}
