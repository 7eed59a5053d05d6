// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.source;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;

import com.renrovo.android.exoplayer2.C;
import com.renrovo.android.exoplayer2.Format;
import com.renrovo.android.exoplayer2.extractor.ExtractorsFactory;
import com.renrovo.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A progressive file: its duration and tracks come from the platform's metadata retriever. */
public final class ExtractorMediaSource extends BaseMediaSource {

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;
        private ExtractorsFactory extractorsFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public Factory setExtractorsFactory(ExtractorsFactory extractorsFactory) {
            // The extractors factory is stored but never read, because this stub reads the file
            // with MediaMetadataRetriever rather than ExoPlayer's extractors. ExoPlayer's factory
            // also throws if a setter is called after createMediaSource; this one does not.
            this.extractorsFactory = extractorsFactory;
            return this;
        }

        public ExtractorMediaSource createMediaSource(Uri uri, Handler eventHandler, MediaSourceEventListener eventListener) {
            // The data source factory is not passed on, so the URI is opened by
            // MediaMetadataRetriever itself rather than through that factory, as ExoPlayer would.
            return new ExtractorMediaSource(uri, eventHandler, eventListener);
        }
    }

    private ExtractorMediaSource(Uri uri, Handler eventHandler, MediaSourceEventListener eventListener) {
        super(uri, eventHandler, eventListener);
    }

    @Override
    protected int loadDataType() {
        return MediaSourceEventListener.MediaLoadData.DATA_TYPE_MEDIA;
    }

    @Override
    protected Info load() throws IOException {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) r.setDataSource(uri.getPath());
            else r.setDataSource(uri.toString(), new HashMap<String, String>());
            String container = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            int bitrate = toInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            List<TrackGroup> groups = new ArrayList<>();
            Format video = null;
            if ("yes".equals(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
                String fps = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
                video = new Format("video", container != null && container.startsWith("video/") ? container : "video/x-unknown",
                        bitrate, toInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                        toInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
                        fps == null ? Format.NO_VALUE : Float.parseFloat(fps), null, null);
                groups.add(new TrackGroup(video));
            }
            if ("yes".equals(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO))) {
                groups.add(new TrackGroup(new Format("audio", "audio/x-unknown", video == null ? bitrate : Format.NO_VALUE,
                        Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, null, null)));
            }
            String duration = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationMs = duration == null ? C.TIME_UNSET : Long.parseLong(duration.trim());
            return new Info(durationMs, false, null, groups.toArray(new TrackGroup[0]), video);
        } catch (RuntimeException e) {
            throw new IOException("Cannot read " + uri, e);
        } finally {
            try {
                r.release();
            } catch (IOException | RuntimeException ignored) {
                // already released
            }
        }
    }

    private static int toInt(String s) {
        try {
            return s == null ? Format.NO_VALUE : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return Format.NO_VALUE;
        }
    }
}
