// Stand-in for the IMA ad SDK's progress value: built from milliseconds, read back in seconds.
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {
    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1L, -1L);

    private final long currentTimeMs;
    private final long durationMs;

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
        this.currentTimeMs = currentTimeMs;
        this.durationMs = durationMs;
    }

    public float getCurrentTime() { return currentTimeMs / 1000f; }
    public float getDuration() { return durationMs / 1000f; }

    @Override public String toString() { return "VideoProgressUpdate[" + getCurrentTime() + "s of " + getDuration() + "s]"; }
}
