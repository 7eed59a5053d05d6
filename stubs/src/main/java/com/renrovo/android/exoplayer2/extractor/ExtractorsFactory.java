// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.extractor;

/** Stands for the container extractors; this stand-in reads no container itself. */
public interface ExtractorsFactory {
}
