/*
 * Adapts the IMA VideoStreamPlayer interface for dynamic ad insertion. loadUrl passes stream URLs
 * to urlEvent subscribers. exoplayerMetadataReceive hands the values of TXXX ID3 text frames to
 * every registered IMA callback. getContentProgress reports whatever progress the owner last
 * stored in videoProgress. Volume is fixed at 100, and ad break, ad period and seek notifications
 * are only logged.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.android.exoplayer2.metadata.Metadata
import com.renrovo.android.exoplayer2.metadata.id3.TextInformationFrame
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.logging.Logger
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
import java.util.HashMap

public class DAIPlayer : VideoStreamPlayer {

    /**
     * This stays VIDEO_TIME_NOT_READY until the owner assigns real progress.
     */
    var videoProgress = VideoProgressUpdate.VIDEO_TIME_NOT_READY

    val urlEvent = Event<String>()
    /**
     * Each add or remove replaces the list. Adding the same callback twice stores it twice, and
     * each removal drops only one copy.
     */
    private var callbacks: List<VideoStreamPlayer.VideoStreamPlayerCallback> = listOf()

    override fun addCallback(callback: VideoStreamPlayer.VideoStreamPlayerCallback?) {
        callback?.let { callbacks += it }
    }

    /**
     * Once this is cleared, later metadata reaches no callbacks.
     */
    public fun dispose() {
        urlEvent.dispose()
        callbacks = listOf()
    }

    public fun exoplayerMetadataReceive(metadata: Metadata) {

        (0..(metadata.length() - 1)).forEach {
            val item = metadata.get(it)
            when (item) {
                is TextInformationFrame -> {
                    // Only user-defined TXXX frames are forwarded; other frame types and ids are
                    // ignored. The debug line is logged once per callback.
                    if (item.id.equals("TXXX")) {
                        callbacks.forEach {
                            Logger.debug("Meta ${item.value}")
                            it.onUserTextReceived(item.value)
                        }
                    }
                }
            }
        }
    }

    override fun getContentProgress(): VideoProgressUpdate {
        return videoProgress
    }

    override fun getVolume(): Int {
        return 100
    }

    override fun loadUrl(url: String?, subtitles: MutableList<HashMap<String, String>>?) {
        // A null URL is dropped and triggers no event.
        url?.let {
            urlEvent.trigger(url)
        }
    }

    override fun onAdBreakEnded() {
        Logger.debug("dai ad break ended")
    }

    override fun onAdBreakStarted() {
        Logger.debug("dai ad break started")
    }

    override fun onAdPeriodEnded() {
        Logger.debug("dai ad period ended")
    }

    override fun onAdPeriodStarted() {
        Logger.debug("dai ad period started")
    }

    override fun removeCallback(callback: VideoStreamPlayer.VideoStreamPlayerCallback?) {
        callback?.let { callbacks -= it }
    }

    override fun seek(timeMs: Long) {
        Logger.debug("dai requested seek at $timeMs")
    }

}
