// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.mediacodec;

import com.renrovo.android.exoplayer2.Format;

public abstract class MediaCodecRenderer {
    private MediaCodecRenderer() {}

    public static class DecoderInitializationException extends Exception {
        public final String mimeType;

        public DecoderInitializationException(Format format, Throwable cause) {
            super("Decoder init failed: " + format, cause);
            this.mimeType = format == null ? null : format.sampleMimeType;
        }
    }
}
