// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.upstream;

/** Told of each finished transfer: how many bytes, in how long. */
public interface TransferListener {
    void onTransferEnd(long bytes, long elapsedMs);
}
