// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.trackselection;

import com.renrovo.android.exoplayer2.Format;
import com.renrovo.android.exoplayer2.source.TrackGroup;
import com.renrovo.android.exoplayer2.source.chunk.MediaChunk;
import com.renrovo.android.exoplayer2.upstream.BandwidthMeter;

import java.util.List;

/**
 * Declares only part of ExoPlayer's TrackSelection: members such as indexOf and
 * getIndexInTrackGroup are absent.
 */
public interface TrackSelection {
    interface Factory {
        TrackSelection createTrackSelection(TrackGroup group, BandwidthMeter bandwidthMeter, int... tracks);
    }

    TrackGroup getTrackGroup();
    int length();
    Format getFormat(int index);
    Format getSelectedFormat();
    int getSelectedIndex();
    int getSelectionReason();
    Object getSelectionData();
    void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs);
    int evaluateQueueSize(long playbackPositionUs, List<? extends MediaChunk> queue);
    boolean blacklist(int index, long blacklistDurationMs);
}
