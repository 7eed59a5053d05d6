// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.drm;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Keeps the scheme and the properties it is given; it opens no platform DRM (nothing is decrypted here). */
public final class FrameworkMediaDrm implements ExoMediaDrm<FrameworkMediaCrypto> {
    public final UUID uuid;
    private final Map<String, String> properties = new HashMap<>();

    private FrameworkMediaDrm(UUID uuid) {
        this.uuid = uuid;
    }

    public static FrameworkMediaDrm newInstance(UUID uuid) {
        if (uuid == null) throw new IllegalArgumentException("uuid");
        return new FrameworkMediaDrm(uuid);
    }

    @Override
    public void setPropertyString(String propertyName, String value) {
        properties.put(propertyName, value);
    }

    @Override
    public String getPropertyString(String propertyName) {
        return properties.get(propertyName);
    }
}
