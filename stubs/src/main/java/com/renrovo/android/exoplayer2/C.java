// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2;

import java.util.UUID;

public final class C {
    private C() {}
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    public static final int TRACK_TYPE_UNKNOWN = -1;
    public static final int TRACK_TYPE_DEFAULT = 0;
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;
    public static final int SELECTION_REASON_INITIAL = 1;
    public static final int SELECTION_REASON_ADAPTIVE = 3;
}
