// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.drm;

/** The crypto object a DRM session hands to a decoder. */
public interface ExoMediaCrypto {
}
