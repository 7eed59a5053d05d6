// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2;

import com.renrovo.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {}

    /** The player posts its events to the Looper of the calling thread (the main Looper if it has none). */
    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector) {
        return new SimpleExoPlayer(renderersFactory, trackSelector);
    }
}
