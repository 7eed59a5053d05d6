// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.source.hls;

/** The playlists an HLS source loaded: the master (null if the URI was a media playlist) and the media playlist. */
public final class HlsManifest {
    public final String masterPlaylist;
    public final String mediaPlaylist;

    public HlsManifest(String masterPlaylist, String mediaPlaylist) {
        this.masterPlaylist = masterPlaylist;
        this.mediaPlaylist = mediaPlaylist;
    }
}
