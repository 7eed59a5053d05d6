// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.source;

import android.net.Uri;

import com.renrovo.android.exoplayer2.Format;

import java.io.IOException;

public interface MediaSourceEventListener {
    /**
     * ExoPlayer's LoadEventInfo also holds the DataSpec of the load; this stub keeps only these
     * four values.
     */
    final class LoadEventInfo {
        public final Uri uri;
        public final long elapsedRealtimeMs;
        public final long loadDurationMs;
        public final long bytesLoaded;

        public LoadEventInfo(Uri uri, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
            this.uri = uri;
            this.elapsedRealtimeMs = elapsedRealtimeMs;
            this.loadDurationMs = loadDurationMs;
            this.bytesLoaded = bytesLoaded;
        }
    }

    /**
     * ExoPlayer keeps these data type constants in C, and its MediaLoadData also holds the
     * selection reason and data and the media start and end times.
     */
    final class MediaLoadData {
        public static final int DATA_TYPE_MEDIA = 1;
        public static final int DATA_TYPE_MANIFEST = 4;
        public final int dataType;
        public final int trackType;
        public final Format trackFormat;

        public MediaLoadData(int dataType, int trackType, Format trackFormat) {
            this.dataType = dataType;
            this.trackType = trackType;
            this.trackFormat = trackFormat;
        }
    }

    void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);
    void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);
    void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);
    void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);
    void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);
    void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled);
    void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);
    void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData);
    void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData);
}
