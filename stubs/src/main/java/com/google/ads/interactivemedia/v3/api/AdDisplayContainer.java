// Stand-in for the IMA ad SDK's client-side ad display container.
package com.google.ads.interactivemedia.v3.api;

public class AdDisplayContainer extends BaseDisplayContainer {
}
