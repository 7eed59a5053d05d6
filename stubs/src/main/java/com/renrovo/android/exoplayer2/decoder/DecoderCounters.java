// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.decoder;

/** Counts of a decoder's work; nothing is decoded here, so they stay at zero. */
public final class DecoderCounters {
    public int renderedOutputBufferCount;
    public int droppedBufferCount;
}
