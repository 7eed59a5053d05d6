// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.source.dash.manifest;

import com.renrovo.android.exoplayer2.source.TrackGroup;

/** An MPD: its duration (C.TIME_UNSET if unknown), whether it is live, and one track group per adaptation set. */
public class DashManifest {
    public final long durationMs;
    public final boolean dynamic;
    public final TrackGroup[] trackGroups;

    public DashManifest(long durationMs, boolean dynamic, TrackGroup[] trackGroups) {
        this.durationMs = durationMs;
        this.dynamic = dynamic;
        this.trackGroups = trackGroups;
    }
}
