/*
 * Reports ExoPlayer playback to a Conviva analytics session, acting as both the player's event
 * listener and the measurement interface that Conviva polls. The expected order is: initSession
 * builds the ContentMetadata and creates the session, attachPlayer connects the player and
 * subscribes to bitrate, frame rate and duration streams, detachPlayer removes those hooks,
 * closeSession ends the session and dispose releases the client. The shared sessionID uses -2 to
 * mean "no session", and most methods return early on it. A ConvivaException in most calls resets
 * it to -2, so later reporting becomes a no-op until initSession runs again.
 */
package com.renrovo.divaandroidlib.services.providers

import android.view.Surface
import com.conviva.api.Client
import com.conviva.api.ContentMetadata
import com.conviva.api.ConvivaException
import com.conviva.api.player.IClientMeasureInterface
import com.conviva.api.player.IPlayerInterface
import com.conviva.api.player.PlayerStateManager
import com.conviva.platforms.android.AndroidNetworkUtils
import com.renrovo.android.exoplayer2.ExoPlaybackException
import com.renrovo.android.exoplayer2.ExoPlayer
import com.renrovo.android.exoplayer2.Format
import com.renrovo.android.exoplayer2.PlaybackParameters
import com.renrovo.android.exoplayer2.Player
import com.renrovo.android.exoplayer2.SimpleExoPlayer
import com.renrovo.android.exoplayer2.Timeline
import com.renrovo.android.exoplayer2.decoder.DecoderCounters
import com.renrovo.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.renrovo.android.exoplayer2.source.TrackGroupArray
import com.renrovo.android.exoplayer2.trackselection.TrackSelectionArray
import com.renrovo.android.exoplayer2.video.VideoRendererEventListener
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@Suppress("MemberVisibilityCanBePrivate")
class ConvivaLoader(val client: Client, val viewerId: String, val cdn: String, val playerName: String, val assetName: String, val customData: String, val stringResolverService: StringResolverService, val mediaPlayerService: MediaPlayerService, val isDebug: Boolean): Player.EventListener, VideoRendererEventListener, IPlayerInterface, IClientMeasureInterface {
    /**
     * Taken from the client once. The init block and every state, seek, bitrate and error report
     * go through it.
     */
    private var playerStateManager: PlayerStateManager? = client.playerStateManager
    private var contentMetadata: ContentMetadata? = null
    /**
     * -2 marks that no session exists. It is set back to -2 after a failed Conviva call or
     * closeSession, and initSession only creates a session while it holds this value.
     */
    private var sessionID = -2
    private var player: ExoPlayer? = null
    private var playerAttached = false
    /**
     * Set when a position discontinuity starts a seek, and cleared when the player next reaches
     * STATE_READY, which sends the seek end.
     */
    private var seeking = false
    /**
     * Last bitrate in bits per second. It is kept so that it can be sent when the state first
     * leaves UNKNOWN, even if no new change arrives.
     */
    private var videoBitRate = 0
    private var framerate = 0f
    val handlers = DivaHandlers()

    init {
        // The version placeholders are filled in by the string resolver before being passed on.
        playerStateManager?.setPlayerVersion(stringResolverService.resolve("{diva.MajorVersion}.{diva.MinorVersion}.{diva.patchVersion}"))
        playerStateManager?.setPlayerType("Diva")
        playerStateManager?.setClientMeasureInterface(this)
        playerStateManager?.setModuleNameAndVersion(ConvivaLoader::class.java.simpleName, "4.8.1")
    }

    private fun onBitrateChanged(bitRate: Long?) {
        //only send bitrate change if session is initiated
        if (sessionID == -2 || bitRate == null || bitRate <= 0)
            return

        // Stored even while the state is UNKNOWN. onPlayerStateChanged sends it when playback
        // first starts.
        videoBitRate = bitRate.toInt()
        if (playerStateManager?.playerState != PlayerStateManager.PlayerState.UNKNOWN)
            // Converts bits per second to kbps by integer division, e.g. 2,500,000 becomes 2500.
            playerStateManager?.setBitrateKbps(bitRate.toInt()/1000)
    }

    private fun onFramerateChanged(framerate: Float?) {
        if (sessionID == -2 || framerate == null || framerate <= 0f)
            return

        this.framerate = framerate
        if (playerStateManager?.playerState != PlayerStateManager.PlayerState.UNKNOWN) {
            // frameRate reads getFrameRate(), which truncates the stored float, so 29.97 is sent
            // as 29.
            contentMetadata?.encodedFrameRate = frameRate
            client.updateContentMetadata(sessionID, contentMetadata!!)
        }
    }

    /**
     * Splits on ";" and then on "=", pairing the first piece with the last. For
     * "videoId=42;;a=b=c;x", the empty entry is dropped, "a=b=c" gives a to c, and "x" gives x to
     * x. If a key repeats, the later value wins in toMap.
     */
    @Suppress("PrivatePropertyName")
    private fun parseCustomData(customData: String): Map<String, String> = customData
            .split(";")
            .filter { it.isNotEmpty() }
            .map {it.split("=").run { firstOrNull()?.let { key -> lastOrNull()?.let { value -> key to value } } }}
            .filterNotNull()
            .toMap()

    fun adEnd() {
        if (sessionID == -2)
            return

        try {
            client.adEnd(sessionID)
        } catch (e: ConvivaException) {
            sessionID = -2
            e.printStackTrace()
        }
    }

    fun adStart(adType: Client.AdPosition) {
        if (sessionID == -2)
            return

        try {
            client.adStart(sessionID, Client.AdStream.SEPARATE, Client.AdPlayer.SEPARATE, adType)
        } catch (e: ConvivaException) {
            sessionID = -2
            e.printStackTrace()
        }
    }

    fun attachPlayer() {
        if (playerAttached)
            return

        try {
            // The session must already exist, because the player state manager is bound to the
            // current sessionID.
            client.attachPlayer(sessionID, playerStateManager)
            player = mediaPlayerService.basicPlayer.player

            mediaPlayerService.basicPlayer.videoBitrateChanged.subscribeCompletion(this) { onBitrateChanged(it) }
            mediaPlayerService.basicPlayer.framerateChanged.subscribeCompletion(this) { onFramerateChanged(it) }

            // Duration arrives in milliseconds and is stored in whole seconds: 125,400 becomes
            // 125. Zero or negative values become 0.
            contentMetadata?.duration = ((mediaPlayerService.duration.takeIf {it>0} ?: 0L) / 1000).toInt()

            // Recomputes the duration in seconds on each update and pushes the metadata only when
            // the value changed and a session is live.
            mediaPlayerService.videoDurationUpdated().subscribe(this){
                if (sessionID == -2) return@subscribe
                val videoDurationInt = ((mediaPlayerService.duration.takeIf {it>0} ?: 0L) / 1000).toInt()
                if (contentMetadata == null || contentMetadata!!.duration != videoDurationInt){
                    contentMetadata?.apply {
                        duration = ((mediaPlayerService.duration.takeIf {it>0} ?: 0L) / 1000).toInt()
                        client.updateContentMetadata(sessionID, this)
                    }
                }
            }

            if (isDebug) {
                (player as? SimpleExoPlayer)?.addVideoDebugListener(this)
            }
            // Marked as attached before the listener is added, so a repeated attachPlayer call
            // returns at once.
            playerAttached = true

            player?.let {
                player?.addListener(this)
                // Replays the player's current state, so the session does not wait for the next
                // transition to learn whether playback is buffering, playing or paused.
                onPlayerStateChanged(it.playWhenReady, it.playbackState)
            }

        } catch (e: ConvivaException) {
            sessionID = -2
            e.printStackTrace()
        }
    }

    /**
     * Ends the session but leaves sessionID unchanged and lets any ConvivaException propagate,
     * unlike closeSession.
     */
    override fun cleanup() {
        if (sessionID != -2)
            client.cleanupSession(sessionID)
    }

    fun closeSession() {
        if (sessionID == -2)
            return

        try {
            client.cleanupSession(sessionID)
            sessionID = -2
        } catch (e: ConvivaException) {
            e.printStackTrace()
        }
    }

    fun detachPlayer() {
        if (!playerAttached)
            return

        try {
            // A session that is gone has no player to detach, but the listeners still go.
            player?.takeIf { sessionID != -2 }?.also {
                client.detachPlayer(sessionID)
            }
            player?.removeListener(this)
            mediaPlayerService.basicPlayer.videoBitrateChanged.unsubscribe(this)
            mediaPlayerService.basicPlayer.framerateChanged.unsubscribe(this)

            if (isDebug)
                (player as? SimpleExoPlayer)?.removeVideoDebugListener(this)

            player = null
        } catch (e: ConvivaException) {
            sessionID = -2
            e.printStackTrace()
        }
        // Outside the try block, so the loader counts as detached even when detaching threw.
        playerAttached = false
    }

    fun dispose() {
        // The state manager is released before the client.
        client.releasePlayerStateManager(playerStateManager)
        client.release()
    }

    fun errorSend(errorMessage: String) {
        if (sessionID == -2)
            return

        try {
            client.reportError(sessionID, errorMessage, Client.ErrorSeverity.FATAL)
        } catch (e: ConvivaException) {
            sessionID = -2
            e.printStackTrace()
        }
    }

    override fun getFrameRate(): Int = framerate.toInt()

    /**
     * Returns -1 when there is no player, or when the main thread does not answer within 500 ms
     * and result keeps its starting value.
     */
    override fun getPHT(): Long {

        // the position is read on the main thread, waiting at most 500 ms when called from elsewhere
        return if (Thread.currentThread() == handlers.main.looper.thread) {
            (player?.currentPosition ?: -1).toString().toLong()
        } else {
            val latch = CountDownLatch(1)
            var result: Long = -1
            // The player position is read on the main thread, so other threads post the read there
            // and block on the latch.
            handlers.main.post {
                result = (player?.currentPosition ?: -1).toString().toLong()
                latch.countDown()
            }

            try{
                latch.await(500, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            result
        }
    }

    override fun getSignalStrength(): Double {
        return AndroidNetworkUtils.getSignalStrength()
    }

    @Suppress("UNUSED_PARAMETER")
    fun initSession(init: Boolean = true, model: VideoDataModel?, resume : Boolean = false) {
        if (sessionID != -2)
            return

        if (init) {
            contentMetadata = ContentMetadata()
            contentMetadata!!.viewerId = viewerId
            contentMetadata!!.defaultResource = cdn
        }

        // updateData rebuilds the custom metadata, so it runs before the marker is set.
        if (model != null)
            updateData(model, null)

        if (resume) {
            contentMetadata?.apply {
                // Merges the flag into any existing custom entries instead of replacing them.
                contentMetadata?.custom = Commons.Maps.mergeStr(this.custom ?: mapOf(),
                        mapOf("resumedFromBackground" to true.toString()))
            }
        } else {
            contentMetadata?.custom?.remove("resumedFromBackground")
        }

        try {
            // The id returned by createSession becomes the live session that every other reporting
            // method checks.
            sessionID = client.createSession(contentMetadata!!)
        } catch (e: ConvivaException) {
            sessionID = -2
            e.printStackTrace()
        }
    }

    /**
     * Same main-thread handoff as getPHT for any callback. If the callback has not finished within
     * 500 ms, initialValue is returned.
     */
    fun <T> onMainBlocking(initialValue: T, cb: () -> T): T {
        if (Thread.currentThread() == handlers.main.looper.thread) {
            return cb()
        } else {
            val latch = CountDownLatch(1)
            var result = initialValue
            handlers.main.post {
                result = cb()
                latch.countDown()
            }

            try{
                latch.await(500, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }
    }

    override fun onPlayerError(error: ExoPlaybackException?) {
        if (sessionID == -2)
            return

        // A renderer error whose cause is a DecoderInitializationException becomes "Decoder
        // Initialization Error", and any other renderer error becomes "Render Initialization
        // Error". Other errors keep their own message. A null error, or a null message, falls back
        // to "Player Error".
        val message = error?.let {
            when {
                error.type == ExoPlaybackException.TYPE_RENDERER -> when {
                    error.rendererException is MediaCodecRenderer.DecoderInitializationException -> "Decoder Initialization Error"
                    else -> "Render Initialization Error"
                }
                else -> error.message
            }
        } ?: "Player Error"

        // The state is set to STOPPED before the fatal error is sent.
        playerStateManager?.setPlayerState(PlayerStateManager.PlayerState.STOPPED)
        playerStateManager?.sendError(message, Client.ErrorSeverity.FATAL)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (sessionID == -2)
            return

        var updateMetaData = false
        // STATE_IDLE has no branch, so it changes nothing.
        when (playbackState) {
            ExoPlayer.STATE_BUFFERING -> playerStateManager?.setPlayerState(PlayerStateManager.PlayerState.BUFFERING)
            ExoPlayer.STATE_READY -> {
                if (seeking) {
                    playerStateManager?.setPlayerSeekEnd()
                    seeking = false
                }

                if (playWhenReady) {
                    // Only on the first move out of UNKNOWN into playing are the stored bitrate
                    // and truncated frame rate sent, followed by one metadata update after the
                    // when block.
                    if (playerStateManager?.playerState == PlayerStateManager.PlayerState.UNKNOWN) {
                        playerStateManager?.setBitrateKbps(videoBitRate/1000)
                        contentMetadata?.encodedFrameRate = frameRate
                        updateMetaData = true
                    }
                    playerStateManager?.setPlayerState(PlayerStateManager.PlayerState.PLAYING)
                } else {
                    playerStateManager?.setPlayerState(PlayerStateManager.PlayerState.PAUSED)
                }
            }
            ExoPlayer.STATE_ENDED -> this.onVideoEnd()
        }

        if (updateMetaData) {
            client.updateContentMetadata(sessionID, contentMetadata!!)
        }
    }

    override fun onPositionDiscontinuity(reason: Int) {
        if (sessionID == -2)
            return

        // Every discontinuity, whatever its reason, is reported as a seek start. The position in
        // milliseconds is cut to Int, and 0 is used when there is no player.
        playerStateManager?.setPlayerSeekStart(player?.currentPosition?.toInt() ?: 0)
        seeking = true
    }

    fun onVideoEnd() {
        if (sessionID == -2)
            return

        playerStateManager?.setPlayerState(PlayerStateManager.PlayerState.STOPPED)
    }

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        if (sessionID == -2)
            return

        playerStateManager?.setVideoWidth(width)
        playerStateManager?.setVideoHeight(height)
    }

    /**
     * Rebuilds the metadata on each call. The custom map is emptied first, so earlier entries,
     * including the resume marker, do not survive.
     */
    fun updateData(model: VideoDataModel?, streamUrl: String?) {

        when {
            contentMetadata?.custom == null -> contentMetadata?.custom = LinkedHashMap()
            else -> contentMetadata?.custom?.clear()
        }

        // An empty customData falls back to a template of video id and title, which the resolver
        // fills in before parsing.
        val customData = (customData.takeIf { it.isNotEmpty() } ?: "videoId={v.id};title={n:v.title}")
        val parsedCustomData = stringResolverService.resolve(customData)
        // The parsed map replaces the custom entries only when it has at least one pair. Otherwise
        // the cleared map stays.
        parseCustomData(parsedCustomData).toMutableMap().takeIf { it.isNotEmpty() }?.let {
            contentMetadata?.custom = it
        }

        contentMetadata?.applicationName = stringResolverService.resolve(
                (playerName.takeIf { it.isNotEmpty() } ?: "{p.platform} - {p.device}"))
        contentMetadata?.assetName = stringResolverService.resolve(
                (assetName.takeIf { it.isNotEmpty() } ?: "{n:v.title}"))
        contentMetadata?.streamType = when {
            // Only ON_DEMAND maps to VOD. Every other type, and a null model, is reported as LIVE.
            model?.streamingType == StreamingType.ON_DEMAND -> ContentMetadata.StreamType.VOD
            else -> ContentMetadata.StreamType.LIVE
        }
        // A null streamUrl keeps whatever URL was set before.
        streamUrl?.let {
            contentMetadata?.streamUrl = streamUrl
        }

        // Without a live session, the metadata is only prepared, to be sent by createSession
        // later.
        if (sessionID != -2) {
            client.updateContentMetadata(sessionID, contentMetadata!!)
        }
    }

    //region not implemented functions of VideoRendererEventListener
    override fun onDroppedFrames(count: Int, elapsedMs: Long) {}
    override fun onVideoInputFormatChanged(format: Format?) {}
    override fun onVideoDisabled(counters: DecoderCounters?) {}
    override fun onRenderedFirstFrame(surface: Surface?) {}
    override fun onVideoDecoderInitialized(decoderName: String?, initializedTimestampMs: Long, initializationDurationMs: Long) {}
    override fun onVideoEnabled(counters: DecoderCounters?) {}
    /**
     * Buffer length is always reported as -1 rather than measured.
     */
    override fun getBufferLength(): Int = -1
    //endregion

    //region not implemented functions of Player.EventListener
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
    /**
     * These Player.EventListener callbacks are left empty, so track, seek-processed, loading and
     * speed changes reach Conviva only through the state and discontinuity handlers.
     */
    override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {}
    override fun onSeekProcessed() {}
    override fun onLoadingChanged(isLoading: Boolean) {}
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {}
    override fun onRepeatModeChanged(repeatMode: Int) {}
    //endregion
}
