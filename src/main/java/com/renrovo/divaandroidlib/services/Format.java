/*
 * Maps a stream format name to a constant, matching case-insensitively; the name "HLS-V3" with its
 * hyphen yields HLS_V3, and any name not listed yields UNSUPPORTED.
 */
package com.renrovo.divaandroidlib.services;

public enum Format {
    IIS,
    DASH,
    HLS,
    HLS_V3,
    CHROMECAST,
    MP4,
    UNSUPPORTED;

    public static Format fromString(String value) {
        switch (value.toUpperCase()) {
            case "HLS":
                return Format.HLS;
            case "HLS-V3":
                return Format.HLS_V3;
            case "CHROMECAST":
                return Format.CHROMECAST;
            case "MP4":
                return Format.MP4;
            case "IIS":
                return Format.IIS;
            case "DASH":
                return Format.DASH;
            default:
                return Format.UNSUPPORTED;
        }
    }
}
