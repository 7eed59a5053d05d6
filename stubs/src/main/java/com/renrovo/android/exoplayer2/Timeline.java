// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2;

/** The single window of the prepared media: its duration (C.TIME_UNSET if unknown) and whether it is live. */
public class Timeline {
    public static final Timeline EMPTY = new Timeline(C.TIME_UNSET, false);
    public final long durationMs;
    public final boolean isDynamic;

    public Timeline(long durationMs, boolean isDynamic) {
        this.durationMs = durationMs;
        this.isDynamic = isDynamic;
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }
}
