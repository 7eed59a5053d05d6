// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.source.dash;

/** Would load the segments of a DASH representation; nothing is decoded here, so no segment is loaded. */
public interface DashChunkSource {
    interface Factory {
    }
}
