// Stand-in for Conviva's legacy content metadata: plain values.
package com.conviva.api;

import java.util.Map;

public class ContentMetadata {
    /**
     * Only VOD and LIVE; Conviva adds UNKNOWN.
     */
    public enum StreamType { VOD, LIVE }

    public String viewerId;
    public String defaultResource;
    public Map<String, String> custom;
    public String applicationName;
    public String assetName;
    public StreamType streamType;
    public String streamUrl;
    public int duration;
    public int encodedFrameRate;
}
