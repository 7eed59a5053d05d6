// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.renrovo.android.exoplayer2.C;
import com.renrovo.android.exoplayer2.Format;
import com.renrovo.android.exoplayer2.source.BaseMediaSource;
import com.renrovo.android.exoplayer2.source.MediaSourceEventListener;
import com.renrovo.android.exoplayer2.source.TrackGroup;
import com.renrovo.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the master and first media playlist: variants, renditions, duration and whether it is live. */
public final class HlsMediaSource extends BaseMediaSource {

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri uri, Handler eventHandler, MediaSourceEventListener eventListener) {
            return new HlsMediaSource(uri, dataSourceFactory, eventHandler, eventListener);
        }
    }

    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");
    private final DataSource.Factory dataSourceFactory;

    private HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler, MediaSourceEventListener eventListener) {
        super(uri, eventHandler, eventListener);
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    protected Info load() throws IOException {
        String text = fetchText(dataSourceFactory, uri);
        // A leading byte-order mark or whitespace makes this throw, while ExoPlayer's playlist
        // parser skips them before checking for #EXTM3U.
        if (!text.startsWith("#EXTM3U")) throw new IOException("Not an HLS playlist: " + uri);
        if (!text.contains("#EXT-X-STREAM-INF")) return mediaInfo(null, text, new ArrayList<>());

        List<Format> variants = new ArrayList<>();
        List<TrackGroup> groups = new ArrayList<>();
        String firstVariant = null;
        String[] lines = text.split("\\r?\\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                Map<String, String> a = attributes(line);
                String[] resolution = a.containsKey("RESOLUTION") ? a.get("RESOLUTION").split("x") : null;
                variants.add(new Format(String.valueOf(variants.size()), "video/x-unknown", toInt(a.get("BANDWIDTH")),
                        resolution == null ? Format.NO_VALUE : toInt(resolution[0]),
                        resolution == null || resolution.length < 2 ? Format.NO_VALUE : toInt(resolution[1]),
                        a.containsKey("FRAME-RATE") ? Float.parseFloat(a.get("FRAME-RATE")) : Format.NO_VALUE, null, null));
                while (firstVariant == null && ++i < lines.length) {
                    if (!lines[i].trim().isEmpty() && !lines[i].startsWith("#")) firstVariant = lines[i].trim();
                }
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                Map<String, String> a = attributes(line);
                String type = a.get("TYPE");
                // Every CLOSED-CAPTIONS rendition becomes CEA-608 here, whereas ExoPlayer maps a
                // SERVICE instream id to CEA-708; VIDEO renditions are dropped here.
                String mime = "AUDIO".equals(type) ? "audio/x-unknown" : "SUBTITLES".equals(type) ? "text/vtt"
                        : "CLOSED-CAPTIONS".equals(type) ? "application/cea-608" : null;
                if (mime != null) {
                    groups.add(new TrackGroup(new Format(a.get("NAME"), mime, Format.NO_VALUE, Format.NO_VALUE,
                            Format.NO_VALUE, Format.NO_VALUE, a.get("LANGUAGE"), a.get("NAME"))));
                }
            }
        }
        if (!variants.isEmpty()) groups.add(0, new TrackGroup(variants.toArray(new Format[0])));
        if (firstVariant == null) throw new IOException("No variant in " + uri);
        String media = fetchText(dataSourceFactory,
                Uri.parse(java.net.URI.create(uri.toString()).resolve(firstVariant).toString()));
        return mediaInfo(text, media, groups);
    }

    private Info mediaInfo(String master, String media, List<TrackGroup> groups) {
        double seconds = 0;
        for (String line : media.split("\\r?\\n")) {
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring(8);
                int comma = value.indexOf(',');
                seconds += Double.parseDouble((comma < 0 ? value : value.substring(0, comma)).trim());
            }
        }
        boolean live = !media.contains("#EXT-X-ENDLIST") && !media.contains("#EXT-X-PLAYLIST-TYPE:VOD");
        long durationMs = seconds > 0 || !live ? Math.round(seconds * 1000) : C.TIME_UNSET;
        return new Info(durationMs, live, new HlsManifest(master, media), groups.toArray(new TrackGroup[0]), null);
    }

    private static Map<String, String> attributes(String line) {
        Map<String, String> result = new HashMap<>();
        Matcher m = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (m.find()) {
            String v = m.group(2);
            result.put(m.group(1), v.startsWith("\"") ? v.substring(1, v.length() - 1) : v);
        }
        return result;
    }

    private static int toInt(String s) {
        try {
            return s == null ? Format.NO_VALUE : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return Format.NO_VALUE;
        }
    }
}
