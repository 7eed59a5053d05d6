package com.renrovo.divaandroidlib;

/**
 * Build constants of the player library: the libraries it is built with, shown by the
 * library-info easter egg.
 */
public final class BuildConfig {
    public static final String[] DEPENDENCIES = {
            "com.renrovo.android.exoplayer2:2.9.5",
            "com.google.android.gms:play-services-cast-framework:18.1.0",
            "com.squareup.okhttp3:okhttp:3.14.9",
            "joda-time:joda-time:2.10.5"
    };
}
