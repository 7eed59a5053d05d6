// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.drm;

/** Hands DRM sessions to the renderers; the renderers here decrypt nothing, so it is only passed along. */
public interface DrmSessionManager<T extends ExoMediaCrypto> {
}
