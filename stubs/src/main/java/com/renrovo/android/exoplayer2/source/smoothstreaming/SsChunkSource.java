// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.source.smoothstreaming;

/** Would load the fragments of a stream; nothing is decoded here, so no fragment is loaded. */
public interface SsChunkSource {
    interface Factory {
    }
}
