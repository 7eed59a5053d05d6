// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.trackselection;

import android.os.SystemClock;

import com.renrovo.android.exoplayer2.Format;
import com.renrovo.android.exoplayer2.source.TrackGroup;
import com.renrovo.android.exoplayer2.source.chunk.MediaChunk;

import java.util.Arrays;
import java.util.List;

/** Holds the chosen tracks of a group ordered by decreasing bitrate, and a per-track blacklist. */
public abstract class BaseTrackSelection implements TrackSelection {
    protected final TrackGroup group;
    protected final int length;
    protected final int[] tracks;
    private final Format[] formats;
    private final long[] blacklistUntilTimes;

    public BaseTrackSelection(TrackGroup group, int... tracks) {
        // An empty track list throws IllegalArgumentException here, whereas ExoPlayer throws
        // IllegalStateException.
        if (tracks == null || tracks.length == 0) throw new IllegalArgumentException("no tracks");
        this.group = group;
        this.length = tracks.length;
        formats = new Format[length];
        for (int i = 0; i < length; i++) formats[i] = group.getFormat(tracks[i]);
        Arrays.sort(formats, (a, b) -> Integer.compare(b.bitrate, a.bitrate));
        this.tracks = new int[length];
        for (int i = 0; i < length; i++) this.tracks[i] = group.indexOf(formats[i]);
        blacklistUntilTimes = new long[length];
    }

    @Override
    public final TrackGroup getTrackGroup() {
        return group;
    }

    @Override
    public final int length() {
        return length;
    }

    @Override
    public final Format getFormat(int index) {
        return formats[index];
    }

    @Override
    public final Format getSelectedFormat() {
        return formats[getSelectedIndex()];
    }

    @Override
    public int evaluateQueueSize(long playbackPositionUs, List<? extends MediaChunk> queue) {
        return queue.size();
    }

    /** Excludes the track for the given time, unless it is the last one not excluded. */
    @Override
    public final boolean blacklist(int index, long blacklistDurationMs) {
        long nowMs = SystemClock.elapsedRealtime();
        // This stub starts at false, so a track that is already excluded can't have its time
        // extended while every other track is excluded. ExoPlayer starts from that track's own
        // excluded state, so it extends it.
        boolean canBlacklist = false;
        for (int i = 0; i < length && !canBlacklist; i++) canBlacklist = i != index && !isBlacklisted(i, nowMs);
        if (!canBlacklist) return false;
        blacklistUntilTimes[index] = Math.max(blacklistUntilTimes[index], nowMs + blacklistDurationMs);
        return true;
    }

    protected final boolean isBlacklisted(int index, long nowMs) {
        return blacklistUntilTimes[index] > nowMs;
    }
}
