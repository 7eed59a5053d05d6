// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2;

/** Stands for the renderers a player would decode with; this stand-in builds none. */
public interface RenderersFactory {
}
