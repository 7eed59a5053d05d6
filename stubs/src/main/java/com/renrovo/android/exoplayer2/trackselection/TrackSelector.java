// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.trackselection;

/** Chooses among the tracks a player was given; the base class keeps every choice open. */
public abstract class TrackSelector {
}
