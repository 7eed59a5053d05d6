// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.upstream;

public interface BandwidthMeter {
    /** Bits per second. */
    long getBitrateEstimate();
}
