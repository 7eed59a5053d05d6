// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.source.dash.manifest;

import android.net.Uri;
import android.util.Xml;

import com.renrovo.android.exoplayer2.C;
import com.renrovo.android.exoplayer2.Format;
import com.renrovo.android.exoplayer2.source.TrackGroup;
import com.renrovo.android.exoplayer2.upstream.ParsingLoadable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the MPD's type, duration and the representations of each adaptation set. */
public class DashManifestParser implements ParsingLoadable.Parser<DashManifest> {
    /**
     * A leading minus sign is not accepted, so negative durations give C.TIME_UNSET; ExoPlayer
     * parses them.
     */
    private static final Pattern DURATION = Pattern.compile(
            "^P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?)?$");

    @Override
    public DashManifest parse(Uri uri, InputStream inputStream) throws IOException {
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(inputStream, null);
            boolean dynamic = false;
            long durationMs = C.TIME_UNSET;
            long periodsMs = 0;
            List<TrackGroup> groups = new ArrayList<>();
            List<Format> formats = null;
            String setMime = null, setLang = null, setLabel = null;
            for (int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
                if (e == XmlPullParser.START_TAG) {
                    switch (xml.getName()) {
                        case "MPD":
                            dynamic = "dynamic".equals(xml.getAttributeValue(null, "type"));
                            durationMs = parseDuration(xml.getAttributeValue(null, "mediaPresentationDuration"));
                            // ExoPlayer keeps timeShiftBufferDepth in its own field and leaves a
                            // live manifest's duration unset; this stub uses it as the duration.
                            if (durationMs == C.TIME_UNSET && dynamic) {
                                durationMs = parseDuration(xml.getAttributeValue(null, "timeShiftBufferDepth"));
                            }
                            break;
                        case "Period":
                            long p = parseDuration(xml.getAttributeValue(null, "duration"));
                            if (p != C.TIME_UNSET) periodsMs += p;
                            break;
                        case "AdaptationSet":
                            formats = new ArrayList<>();
                            setMime = mime(xml.getAttributeValue(null, "mimeType"), xml.getAttributeValue(null, "codecs"),
                                    xml.getAttributeValue(null, "contentType"));
                            setLang = xml.getAttributeValue(null, "lang");
                            setLabel = xml.getAttributeValue(null, "label");
                            break;
                        case "Accessibility":
                            String scheme = xml.getAttributeValue(null, "schemeIdUri");
                            if (scheme != null && scheme.contains("cea-608")) {
                                groups.add(new TrackGroup(new Format("cea608", "application/cea-608", Format.NO_VALUE,
                                        Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, setLang, null)));
                            }
                            break;
                        case "Representation":
                            if (formats == null) break;
                            String m = xml.getAttributeValue(null, "mimeType");
                            formats.add(new Format(xml.getAttributeValue(null, "id"),
                                    m == null ? setMime : mime(m, xml.getAttributeValue(null, "codecs"), null),
                                    toInt(xml.getAttributeValue(null, "bandwidth")),
                                    toInt(xml.getAttributeValue(null, "width")), toInt(xml.getAttributeValue(null, "height")),
                                    frameRate(xml.getAttributeValue(null, "frameRate")), setLang, setLabel));
                            break;
                        default:
                            break;
                    }
                } else if (e == XmlPullParser.END_TAG && "AdaptationSet".equals(xml.getName()) && formats != null) {
                    if (!formats.isEmpty()) groups.add(new TrackGroup(formats.toArray(new Format[0])));
                    formats = null;
                }
            }
            if (durationMs == C.TIME_UNSET && periodsMs > 0) durationMs = periodsMs;
            return new DashManifest(durationMs, dynamic, groups.toArray(new TrackGroup[0]));
        } catch (XmlPullParserException | RuntimeException e) {
            // ExoPlayer throws its ParserException, an IOException subclass, for malformed XML;
            // this stub throws a plain IOException.
            throw new IOException("Bad MPD " + uri, e);
        }
    }

    private static String mime(String mimeType, String codecs, String contentType) {
        if (codecs != null && codecs.startsWith("wvtt")) return "text/vtt";
        if (codecs != null && codecs.startsWith("stpp")) return "application/ttml+xml";
        if (mimeType != null) return mimeType;
        return contentType == null ? null : contentType + "/x-unknown";
    }

    /** ISO 8601 duration (years as 365 days, months as 30) to ms, C.TIME_UNSET if absent or unreadable. */
    static long parseDuration(String value) {
        if (value == null) return C.TIME_UNSET;
        Matcher m = DURATION.matcher(value.trim());
        if (!m.matches()) return C.TIME_UNSET;
        // ExoPlayer counts a year as 31556908 seconds and a month as 2629739; this stub uses 365
        // and 30 days.
        double seconds = num(m.group(1)) * 365 * 86400 + num(m.group(2)) * 30 * 86400 + num(m.group(3)) * 86400
                + num(m.group(4)) * 3600 + num(m.group(5)) * 60 + num(m.group(6));
        return Math.round(seconds * 1000);
    }

    private static double num(String s) {
        return s == null ? 0 : Double.parseDouble(s);
    }

    private static float frameRate(String s) {
        if (s == null) return Format.NO_VALUE;
        int slash = s.indexOf('/');
        try {
            return slash < 0 ? Float.parseFloat(s) : Float.parseFloat(s.substring(0, slash)) / Float.parseFloat(s.substring(slash + 1));
        } catch (NumberFormatException e) {
            return Format.NO_VALUE;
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
