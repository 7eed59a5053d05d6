// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;
import android.util.Xml;

import com.renrovo.android.exoplayer2.C;
import com.renrovo.android.exoplayer2.Format;
import com.renrovo.android.exoplayer2.source.BaseMediaSource;
import com.renrovo.android.exoplayer2.source.MediaSourceEventListener;
import com.renrovo.android.exoplayer2.source.TrackGroup;
import com.renrovo.android.exoplayer2.source.smoothstreaming.manifest.SsManifest;
import com.renrovo.android.exoplayer2.upstream.DataSource;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/** Loads the manifest ("/Manifest" is appended to a URI that doesn't name it) and reads duration, liveness and quality levels. */
public final class SsMediaSource extends BaseMediaSource {
    private final DataSource.Factory manifestDataSourceFactory;
    /**
     * Kept but never used in this stub, which loads no media; ExoPlayer's SsMediaSource builds
     * chunk sources from this factory to load the stream's fragments.
     */
    private final SsChunkSource.Factory chunkSourceFactory;

    public SsMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory, SsChunkSource.Factory chunkSourceFactory,
                         Handler eventHandler, MediaSourceEventListener eventListener) {
        super(manifestUri, eventHandler, eventListener);
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.chunkSourceFactory = chunkSourceFactory;
    }

    @Override
    protected Info load() throws IOException {
        String path = uri.getLastPathSegment();
        Uri manifestUri = path != null && path.toLowerCase().matches("manifest(\\(.*\\))?") ? uri
                : Uri.withAppendedPath(uri, "Manifest");
        String text = fetchText(manifestDataSourceFactory, manifestUri);
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(new StringReader(text));
            long durationMs = C.TIME_UNSET;
            boolean live = false;
            List<TrackGroup> groups = new ArrayList<>();
            List<Format> levels = null;
            String type = null, language = null, name = null;
            for (int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
                if (e == XmlPullParser.START_TAG && "SmoothStreamingMedia".equals(xml.getName())) {
                    long timescale = toLong(xml.getAttributeValue(null, "TimeScale"), 10000000L);
                    live = "true".equalsIgnoreCase(xml.getAttributeValue(null, "IsLive"));
                    long duration = toLong(xml.getAttributeValue(null, live ? "DVRWindowLength" : "Duration"), 0);
                    // The result is in milliseconds here: a Duration of 1200000000 at the default
                    // TimeScale of 10000000 gives 120000. ExoPlayer's manifest keeps microseconds
                    // and holds the duration and the DVR window in separate fields.
                    if (duration > 0) durationMs = duration * 1000 / timescale;
                } else if (e == XmlPullParser.START_TAG && "StreamIndex".equals(xml.getName())) {
                    levels = new ArrayList<>();
                    type = xml.getAttributeValue(null, "Type");
                    language = xml.getAttributeValue(null, "Language");
                    name = xml.getAttributeValue(null, "Name");
                } else if (e == XmlPullParser.START_TAG && "QualityLevel".equals(xml.getName()) && levels != null) {
                    // ExoPlayer's manifest parser derives each level's MIME type from its FourCC.
                    // This stub gives TTML for text streams and type + "/x-unknown" for the rest,
                    // and a missing Type gives "null/x-unknown".
                    String mime = "text".equals(type) ? "application/ttml+xml" : type + "/x-unknown";
                    levels.add(new Format(xml.getAttributeValue(null, "Index"), mime,
                            (int) toLong(xml.getAttributeValue(null, "Bitrate"), Format.NO_VALUE),
                            (int) toLong(xml.getAttributeValue(null, "MaxWidth"), Format.NO_VALUE),
                            (int) toLong(xml.getAttributeValue(null, "MaxHeight"), Format.NO_VALUE),
                            Format.NO_VALUE, language, name));
                } else if (e == XmlPullParser.END_TAG && "StreamIndex".equals(xml.getName()) && levels != null) {
                    if (!levels.isEmpty()) groups.add(new TrackGroup(levels.toArray(new Format[0])));
                    levels = null;
                }
            }
            TrackGroup[] array = groups.toArray(new TrackGroup[0]);
            return new Info(durationMs, live, new SsManifest(durationMs, live, array), array, null);
        } catch (XmlPullParserException | RuntimeException e) {
            throw new IOException("Bad manifest " + manifestUri, e);
        }
    }

    private static long toLong(String s, long fallback) {
        try {
            return s == null ? fallback : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
