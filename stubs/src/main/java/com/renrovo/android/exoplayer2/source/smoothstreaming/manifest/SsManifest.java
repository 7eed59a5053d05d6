// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.source.smoothstreaming.manifest;

import com.renrovo.android.exoplayer2.source.TrackGroup;

/** A Smooth Streaming manifest: duration (C.TIME_UNSET if unknown), whether it is live, one group per stream. */
public final class SsManifest {
    public final long durationMs;
    public final boolean isLive;
    public final TrackGroup[] trackGroups;

    public SsManifest(long durationMs, boolean isLive, TrackGroup[] trackGroups) {
        this.durationMs = durationMs;
        this.isLive = isLive;
        this.trackGroups = trackGroups;
    }
}
