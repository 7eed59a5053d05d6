// Stand-in for the IMA ad SDK's settings: keeps the values it is given.
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
    private String language = "en";
    private boolean autoPlayAdBreaks = true;

    public void setLanguage(String language) { this.language = language; }
    public void setAutoPlayAdBreaks(boolean autoPlayAdBreaks) { this.autoPlayAdBreaks = autoPlayAdBreaks; }
}
