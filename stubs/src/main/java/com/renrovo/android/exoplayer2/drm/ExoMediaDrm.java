// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.drm;

public interface ExoMediaDrm<T extends ExoMediaCrypto> {
    void setPropertyString(String propertyName, String value);
    String getPropertyString(String propertyName);
}
