/*
 * Supplies the IMA ads SDK with the content progress its owner last stored in videoProgress; until
 * that is set, or after reset, it reports VIDEO_TIME_NOT_READY.
 */
package com.renrovo.divaandroidlib.services.providers

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

class ContentProgressProvider : com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider {
    var videoProgress = VideoProgressUpdate.VIDEO_TIME_NOT_READY

    override fun getContentProgress(): VideoProgressUpdate {
        return this.videoProgress
    }

    fun reset() {
        this.videoProgress = VideoProgressUpdate.VIDEO_TIME_NOT_READY
    }
}
