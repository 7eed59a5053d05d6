// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.source.chunk;

import com.renrovo.android.exoplayer2.Format;

/** A loaded piece of one track, from startTimeUs to endTimeUs. */
public abstract class MediaChunk {
    public final Format trackFormat;
    public final long startTimeUs;
    public final long endTimeUs;

    protected MediaChunk(Format trackFormat, long startTimeUs, long endTimeUs) {
        this.trackFormat = trackFormat;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }
}
