// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2;

/** What is known of one track: Format.NO_VALUE where a number is unknown. */
public final class Format {
    public static final int NO_VALUE = -1;
    public final String id;
    public final String sampleMimeType;
    public final int bitrate;
    public final int width;
    public final int height;
    public final float frameRate;
    public final String language;
    public final String label;

    public Format(String id, String sampleMimeType, int bitrate, int width, int height, float frameRate,
                  String language, String label) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.language = language;
        this.label = label;
    }

    /** C.TRACK_TYPE_* from the MIME type. */
    public int getTrackType() {
        String m = sampleMimeType == null ? "" : sampleMimeType;
        if (m.startsWith("video/")) return C.TRACK_TYPE_VIDEO;
        if (m.startsWith("audio/")) return C.TRACK_TYPE_AUDIO;
        if (m.startsWith("text/") || m.startsWith("application/")) return C.TRACK_TYPE_TEXT;
        return C.TRACK_TYPE_UNKNOWN;
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + sampleMimeType + ", " + bitrate + ", " + width + "x" + height + ", " + language + ")";
    }
}
