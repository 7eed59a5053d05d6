// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.upstream;

/** Estimates the bitrate from the transfers it is told of; 1,000,000 bps until the first one. */
public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
    public static final long DEFAULT_INITIAL_BITRATE_ESTIMATE = 1000000;
    private long totalBytes;
    private long totalMs;

    @Override
    public synchronized long getBitrateEstimate() {
        return totalMs <= 0 ? DEFAULT_INITIAL_BITRATE_ESTIMATE : totalBytes * 8000 / totalMs;
    }

    @Override
    public synchronized void onTransferEnd(long bytes, long elapsedMs) {
        if (bytes <= 0 || elapsedMs <= 0) return;
        totalBytes += bytes;
        totalMs += elapsedMs;
    }
}
