// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2;

import android.content.Context;

import com.renrovo.android.exoplayer2.drm.DrmSessionManager;
import com.renrovo.android.exoplayer2.drm.FrameworkMediaCrypto;

public class DefaultRenderersFactory implements RenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    public static final int EXTENSION_RENDERER_MODE_ON = 1;
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;
    final Context context;
    final DrmSessionManager<FrameworkMediaCrypto> drmSessionManager;
    final int extensionRendererMode;

    /**
     * Only keeps its arguments; ExoPlayer's factory builds renderers from them, this one builds
     * none.
     */
    public DefaultRenderersFactory(Context context, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                                   int extensionRendererMode) {
        this.context = context;
        this.drmSessionManager = drmSessionManager;
        this.extensionRendererMode = extensionRendererMode;
    }
}
