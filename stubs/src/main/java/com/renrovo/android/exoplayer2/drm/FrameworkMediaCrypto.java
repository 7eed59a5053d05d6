// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.drm;

import java.util.UUID;

public final class FrameworkMediaCrypto implements ExoMediaCrypto {
    public final UUID uuid;
    public final byte[] sessionId;

    public FrameworkMediaCrypto(UUID uuid, byte[] sessionId) {
        this.uuid = uuid;
        this.sessionId = sessionId;
    }
}
