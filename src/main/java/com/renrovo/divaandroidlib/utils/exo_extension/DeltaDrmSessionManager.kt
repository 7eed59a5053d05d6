package com.renrovo.divaandroidlib.utils.exo_extension

import android.os.Handler
import com.renrovo.android.exoplayer2.drm.DefaultDrmSessionManager
import com.renrovo.android.exoplayer2.drm.DrmSessionManager
import com.renrovo.android.exoplayer2.drm.ExoMediaCrypto
import com.renrovo.android.exoplayer2.drm.FrameworkMediaDrm
import com.renrovo.android.exoplayer2.drm.MediaDrmCallback
import java.util.UUID

/**
 * DRM session manager whose license callback is set after creation, once the license URL of the
 * video is known (setCallback). Until then no key request can be made.
 */
class DeltaDrmSessionManager<T : ExoMediaCrypto>(
        val uuid: UUID,
        val mediaDrm: FrameworkMediaDrm,
        val eventHandler: Handler?,
        val eventListener: DefaultDrmSessionManager.EventListener?
) : DrmSessionManager<T> {

    private var callback: MediaDrmCallback? = null

    fun setCallback(callback: MediaDrmCallback) {
        this.callback = callback
    }
}
