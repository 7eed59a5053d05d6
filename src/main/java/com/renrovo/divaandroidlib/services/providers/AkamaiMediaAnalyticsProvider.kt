/*
 * Feeds player playback events and stream details to an external media analytics plug-in. The
 * outer provider reads the akamai tracking item from settings in initialize, builds key/value
 * session data in updateData, and starts or stops a trace by attaching its nested AkamaiLoader to
 * the shared media player. AkamaiLoader listens to player, media source and DRM callbacks. It
 * keeps a small PlayerStates machine and counters for bytes, frames and bitrate, and turns changes
 * in these into plug-in calls. Calls are expected in the order initialize, updateData, startTrace,
 * then exit, close or endVideo, which all end the trace through one guarded path.
 */
package com.renrovo.divaandroidlib.services.providers

import android.content.Context
import android.view.Surface

import com.renrovo.android.exoplayer2.C
import com.renrovo.android.exoplayer2.ExoPlaybackException
import com.renrovo.android.exoplayer2.ExoPlayer
import com.renrovo.android.exoplayer2.Format
import com.renrovo.android.exoplayer2.PlaybackParameters
import com.renrovo.android.exoplayer2.Player
import com.renrovo.android.exoplayer2.Timeline
import com.renrovo.android.exoplayer2.decoder.DecoderCounters
import com.renrovo.android.exoplayer2.drm.DefaultDrmSessionManager
import com.renrovo.android.exoplayer2.source.MediaSource
import com.renrovo.android.exoplayer2.source.MediaSourceEventListener
import com.renrovo.android.exoplayer2.source.TrackGroupArray
import com.renrovo.android.exoplayer2.trackselection.TrackSelectionArray
import com.renrovo.android.exoplayer2.video.VideoRendererEventListener
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.AkamaiMediaAnalyticsService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.TimeSpan

import f.a.a.a.b as AkamaiPlugIn
import f.a.a.a.p as AkamaiStreamInfo
import f.a.a.a.f as PlugInEvent

import java.io.IOException
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Every public call is a no-op until initialize has found a usable tracking item, because each one
 * checks initialized or only reaches akamaiLoader through a safe call.
 */
class AkamaiMediaAnalyticsProvider(
    var mediaPlayerService: MediaPlayerService,
    var settingsService: SettingsService,
    var stringResolverService: StringResolverService,
    var context: Context
) : AkamaiMediaAnalyticsService {

    /**
     * Becomes true after a trace ends, so later end calls such as endVideo followed by close do
     * nothing until startTrace runs again.
     */
    private var stopped = false
    private var initialized: Boolean = false
    private var customData = mutableMapOf<String, String>()
    /**
     * Holds the raw custom-data template from the tracking item; updateData resolves it on each
     * call, and an empty value selects the built-in template there.
     */
    private var settings9 = ""
    private var locationEnabled = false
    private var lastVideoDataModel: VideoDataModel? = null
    private var akamaiLoader: AkamaiLoader? = null
    private var isInBackground: Boolean = false
    /**
     * Set by goInBackground and read by the next resumeFromBackground, so a background move caused
     * by a full-screen switch is not reported to the loader.
     */
    private var fullScreenModeIsSwitching: Boolean = false

    override var disposables: List<Disposable> = emptyList()

    // region Lifecycle

    override fun initialize() {
        // Running initialize a second time first ends any open trace and clears the old data, so
        // the new settings start from a fresh state.
        if (initialized)
            dispose()
        val tracking = settingsService.settingData?.settingsMediaTrackingModel
        // Takes the first item whose type is "akamai" in any letter case; without one, or without
        // settings2 below, initialize returns with initialized false and every other call stays a
        // no-op.
        val trackingItem = tracking?.items?.firstOrNull { it.type?.equals("akamai", true) ?: false }
            ?: return
        val settings2 = trackingItem.settings2 ?: return
        val settings3 = trackingItem.settings3
        // A null settings3 gives false, and "TRUE" or "True" give true because the value is
        // lowercased first.
        locationEnabled = settings3?.lowercase(Locale.getDefault()).equals("true")
        akamaiLoader = AkamaiLoader(
            context,
            stringResolverService.resolve(settings2),
            false,
            locationEnabled
        )
        val settings7 = trackingItem.settings7
        // Falls back to the resolved "{Run.sessionID}" value when settings7 is null or empty.
        akamaiLoader?.setViewerId(
            stringResolverService.resolve(if (!settings7.isNullOrEmpty()) settings7 else "{Run.sessionID}")
        )
        settings9 = trackingItem.settings9 ?: ""
        initialized = true
    }

    override fun dispose() {
        // stopTrace must run while initialized is still true, because its guard would skip the
        // close once the flag is cleared below.
        super.dispose()
        stopTrace(PlugInEvent.Application_Close.toString())
        this.settings9 = ""
        customData.clear()
        initialized = false
    }

    // endregion

    // region AkamaiMediaAnalyticsService implementation

    override fun startTrace() {
        // Needs both initialize and at least one updateData, because the stream uri comes from the
        // last video model.
        if (!initialized || lastVideoDataModel == null)
            return
        // Re-arms stopTrace so the next end call closes this trace.
        stopped = false
        // The loader gets load callbacks from the media source and state callbacks from the player
        // through register, so both must be attached for the byte and bitrate counters to work.
        mediaPlayerService.basicPlayer.mediaSourceEventListener.addListener(akamaiLoader!!)
        akamaiLoader?.register(
            mediaPlayerService.basicPlayer.player,
            lastVideoDataModel!!.preferredVideoSource.uri
        )
    }

    private fun stopTrace(endAction: String) {
        // Only the first end call after startTrace sends a reason; for example endVideo followed
        // by close sends only the end-detected reason.
        if (!initialized || stopped)
            return
        mediaPlayerService.basicPlayer.mediaSourceEventListener.removeListener(akamaiLoader!!)
        akamaiLoader?.closeSession(endAction)
        akamaiLoader?.unregister()
        stopped = true
    }

    override fun updateData(videoDataModel: VideoDataModel) {
        if (!initialized)
            return
        lastVideoDataModel = videoDataModel
        // Values left over from the previous video never reach the new session, because the map is
        // rebuilt from the template each time.
        customData.clear()
        customData =
            if (settings9.isNotEmpty())
                // The template is semicolon-separated key=value pairs whose placeholders are
                // filled in by the string resolver before parsing.
                parseCustomData(stringResolverService.resolve(settings9)).toMutableMap()
            else
                parseCustomData(
            stringResolverService.resolve("title={n:v.title};eventName={n:v.title};cdn=Akamai;category={n:v.kind};subCategory={n:v.section};show={n:v.title};playerId=Diva")
              ).toMutableMap()

        // The fixed keys below are written after the template, so they replace any template entry
        // with the same key.
        customData.put("playerType", "Android")
        customData.put("device", Commons.Android.deviceName())
        customData.put(
            "format",
            videoDataModel.preferredVideoSource.formatString
        )
        customData.put(
            "streamUrl",
            stringResolverService.resolve(
                videoDataModel.preferredVideoSource.uri
            )
        )
        // The duration string is read with the HH:mm:ss pattern and sent as a number of whole
        // seconds.
        customData.put(
            "contentLength",
            TimeSpan.parseFromString(
                "HH:mm:ss",
                videoDataModel.duration,
                false
            ).toSeconds().toString()
        )
        customData.put(
            "deliveryType",
            if (mediaPlayerService.streamingType == StreamingType.ON_DEMAND) "O" else "L"
        )
        // Every entry, template and fixed keys alike, is pushed to the loader, which forwards it
        // to the current plug-in instance.
        customData.forEach { item ->
            run {
                akamaiLoader?.setData(item.key, item.value)
            }
        }
    }

    override fun goInBackground(fullScreenModeIsSwitching: Boolean) {
        isInBackground = true
        this.fullScreenModeIsSwitching = fullScreenModeIsSwitching
        // During a full-screen switch the loader stays attached, so tracking continues without a
        // background gap.
        if (!fullScreenModeIsSwitching)
            akamaiLoader?.goInBackground()
    }

    override fun resumeFromBackground() {
        // The loader is rebuilt only after a real background move; after a switch the resume is
        // absorbed by the else branch and only the flag is cleared.
        if (!fullScreenModeIsSwitching && isInBackground) {
            akamaiLoader?.resumeFromBackground()
            isInBackground = false
        }
        else {
            // in this specific case, the [resumeFromBackground] call is going to last of the following [goInBackground]
            // we want just the last one to be served
            fullScreenModeIsSwitching = false
        }
    }

    override fun exit() {
        stopTrace(PlugInEvent.Application_Close.toString())
    }

    override fun close() {
        stopTrace("User_End_Playback")
    }

    override fun endVideo() {
        stopTrace(PlugInEvent.Play_End_Detected.toString())
    }

    // endregion

    private fun parseCustomData(customDataStr: String): Map<String, String> {
        // Empty segments are dropped, and each segment keeps its first and last "=" parts, so
        // "a=b;;c=d" gives {a=b, c=d}, "x" gives x to x, "a=b=c" gives a to c, and a repeated key
        // keeps its last value.
        return customDataStr.split(";")
            .filter { it.isNotEmpty() }
            .mapNotNull {
                val keyAndValue = it.split("=")
                val key = keyAndValue.firstOrNull()
                val value = keyAndValue.lastOrNull()
                if (key != null && value != null) key to value else null
            }.toMap()
    }

    /**
     * Bridges one player session to one plug-in instance; the plug-in instance is created in init
     * and again on each resumeFromBackground, while exoPlayer and videoUrl are kept for the
     * resume.
     */
    class AkamaiLoader(
        var context: Context,
        var beacon: String,
        initPlugIn: Boolean,
        val locationEnabled: Boolean
    ) : DefaultDrmSessionManager.EventListener, Player.EventListener, AkamaiStreamInfo,
        VideoRendererEventListener, MediaSourceEventListener {

        /**
         * Tracks the last reported phase. Empty means no session has started yet. Initialized
         * means a session has started but playback has not, so buffering and bitrate reports are
         * held back until the first ready-and-playing callback.
         */
        enum class PlayerStates {
            Empty,
            Initialized,
            Playing,
            Paused,
            Seeking,
            Buffering,
            Ended,
            Error
        }

        private var playerState = PlayerStates.Empty

        /**
         * Indexed together with formatStrings: positions 0 to 2 line up with hls, dash and
         * smoothstreaming, and the extra last entry is used when nothing matches.
         */
        private val akamaiStreamFormatStrings = arrayOf("HLS", "DASH", "MSS", "P")
        private val formatStrings = arrayOf("hls", "dash", "smoothstreaming")
        private var akamaiPlugIn: AkamaiPlugIn? = null
        private var videoUrl: String? = null
        private var isFormatIdentified = false
        private var playerVersion: String = "2.9.5"
        private var loaderVersion: String ="ExoPlayerLoader-$playerVersion"
        private var videoWidth = 0
        private var videoHeight = 0
        private var framePerSecond = 0
        private var videoBitRate = 0
        private var byteLoaded = 0
        private var framesDropped = 0
        var exoPlayer: ExoPlayer? = null

        private fun setFormat() {
            // Only the suffix of the lowercased url is checked, so a path ending in ".MPD" gives
            // "DASH" and ".isml" gives "MSS".
            val videoUrl = videoUrl?.lowercase(Locale.ENGLISH) ?: ""
            val format = when {
                videoUrl.endsWith(".m3u8") -> {
                    akamaiStreamFormatStrings[0]
                }
                videoUrl.endsWith(".mpd") -> {
                    akamaiStreamFormatStrings[1]
                }
                videoUrl.endsWith(".ism") || videoUrl.endsWith(".isml") -> {
                    akamaiStreamFormatStrings[2]
                }
                videoUrl.endsWith(".mp4") -> {
                    akamaiStreamFormatStrings[3]
                }
                else -> ""
            }
            // With no known suffix the flag stays false, so onRenderedFirstFrame later decides the
            // format from the manifest.
            if (format.isNotEmpty()) {
                isFormatIdentified = true
                akamaiPlugIn?.a("format", format)
            }
        }

        fun unregister() {
            // The loader is not removed from the media source listener here; the provider's
            // stopTrace does that separately.
            exoPlayer?.removeListener(this)
        }

        fun register(exoPlayer: ExoPlayer, streamUrl: String) {
            // Resetting to Empty makes the next player state callback start a new plug-in session.
            playerState = PlayerStates.Empty
            this.exoPlayer = exoPlayer
            videoUrl = streamUrl
            exoPlayer.addListener(this)
            setFormat()
            setData("playerVersion", playerVersion)
        }

        fun closeSession(reason: String) {
            akamaiPlugIn?.b(reason)
            AkamaiPlugIn.p()
        }

        private fun initSession() {
            // The loader passes itself as the stream info source, so the plug-in can read the
            // position, length, fps and counters through the overrides below.
            akamaiPlugIn?.a(this)
            try {
                if (locationEnabled) { akamaiPlugIn?.b() } else { akamaiPlugIn?.a() }
            } catch (e: Exception) { }
        }

        fun setData(key: String, value: String) {
            akamaiPlugIn?.a(key, value)
        }

        fun setViewerId(id: String?) {
            // Null or empty ids are skipped, so the plug-in keeps any id it already has.
            if (!id.isNullOrEmpty())
                AkamaiPlugIn.h(id)
        }

        fun setViewerDiagnosticsId(id: String?) {
            if (!id.isNullOrEmpty())
                AkamaiPlugIn.g(id)
        }

        fun goInBackground() {
            akamaiPlugIn?.e()
            // exoPlayer and videoUrl stay set so resumeFromBackground can re-register with the
            // same player and url.
            unregister()
        }

        fun resumeFromBackground() {
            // Does nothing unless register ran at least once since construction.
            if (exoPlayer != null && videoUrl != null) {
                akamaiPlugIn = AkamaiPlugIn(context, beacon)
                // register resets the state to Empty, so the next line moves it to Initialized
                // right away, and the following callback does not start a second session.
                register(exoPlayer!!, videoUrl!!)
                playerState = PlayerStates.Initialized
                akamaiPlugIn?.c(loaderVersion)
                initSession()
                akamaiPlugIn?.f()
            }
        }

        // region Player.EventListener

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
        }

        override fun onSeekProcessed() {
        }

        @Suppress("UNUSED_PARAMETER")
        override fun onPositionDiscontinuity(reason: Int) {
            // Jumps are ignored before startup and during the first Initialized phase, so the
            // initial position change is not reported as a seek.
            if (akamaiPlugIn == null) { return }
            if (playerState == PlayerStates.Initialized) { return }
            playerState = PlayerStates.Seeking
            akamaiPlugIn?.b(streamHeadPosition())
        }

        override fun onLoadingChanged(isLoading: Boolean) {
        }

        override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
        }

        override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {
            super.onTimelineChanged(timeline, manifest, reason)
        }

        /**
         * Gives onMainBlocking access to the main looper's handler.
         */
        val handlers = DivaHandlers()

        fun<T> onMainBlocking(a: T, cb: () -> T): T {
            // Runs inline on the main thread, so no wait is needed and it cannot deadlock against
            // itself.
            if (Thread.currentThread() == handlers.main.looper.thread) {
                return cb()
            }
            else {
                // From other threads the block is posted to the main thread, and the caller waits
                // for it.
                val latch = CountDownLatch(1)
                var r: T = a
                handlers.main.post(
                    Runnable {
                        r = cb()
                        latch.countDown()
                    }
                )
                try {
                    // If the main thread does not run the block within 500 ms, the method returns
                    // whatever r holds by then, normally the default a.
                    latch.await(500L, TimeUnit.MILLISECONDS)
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
                return r
            }
        }

        override fun onPlayerError(error: ExoPlaybackException?) {
            if (akamaiPlugIn == null) {
                return
            }
            // Moving to Error means a later READY falls into the else branch of the ready switch,
            // so nothing is sent for resume, seek end or buffering end.
            playerState = PlayerStates.Error
            akamaiPlugIn?.a("ExoPlayer_Playback_Error")
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (akamaiPlugIn == null) { return }
            // The first player callback after register starts the plug-in session;
            // onDrmSessionManagerError has the same start code for when DRM fails first.
            if (playerState == PlayerStates.Empty) {
                playerState = PlayerStates.Initialized
                akamaiPlugIn?.c(loaderVersion)
                initSession()
            }
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    // The state stays Seeking through buffering, so the READY that follows can
                    // report the end of the seek with the current position.
                    if (playerState == PlayerStates.Seeking) {
                        return
                    }
                    // Buffering during startup is not reported as a rebuffer.
                    if (playerState != PlayerStates.Initialized) {
                        playerState = PlayerStates.Buffering
                        akamaiPlugIn?.d()
                    }
                }
                Player.STATE_ENDED -> {
                    playerState = PlayerStates.Ended
                    akamaiPlugIn?.b(PlugInEvent.Play_End_Detected.toString())
                }
                Player.STATE_READY -> {
                    if (playWhenReady) {
                        // The branch depends on the state before this READY. For example,
                        // Buffering followed by READY with play calls c(), Initialized followed by
                        // READY calls h() and then sends any bitrate that onLoadCompleted has
                        // already seen, and each case ends in Playing.
                        when (playerState) {
                            PlayerStates.Paused   -> akamaiPlugIn?.a(false)
                            PlayerStates.Seeking  -> akamaiPlugIn?.a(streamHeadPosition())
                            PlayerStates.Buffering -> akamaiPlugIn?.c()
                            PlayerStates.Initialized -> {
                                akamaiPlugIn?.h()
                                val bitRate = this.videoBitRate
                                if (bitRate > 0) {
                                    akamaiPlugIn?.a(bitRate)
                                }
                            }
                            else                  -> {}
                        }
                        playerState = PlayerStates.Playing
                    } else {
                        // READY without playWhenReady is taken as a pause; STATE_IDLE has no
                        // branch and leaves the state unchanged.
                        playerState = PlayerStates.Paused
                        akamaiPlugIn?.g()
                    }
                }
            }
        }

        // endregion

        // region MediaSourceEventListener

        override fun onDownstreamFormatChanged(
            windowIndex: Int,
            mediaPeriodId: MediaSource.MediaPeriodId?,
            mediaLoadData: MediaSourceEventListener.MediaLoadData?
        ) {
        }

        override fun onLoadError(
            windowIndex: Int,
            mediaPeriodId: MediaSource.MediaPeriodId?,
            loadEventInfo: MediaSourceEventListener.LoadEventInfo?,
            mediaLoadData: MediaSourceEventListener.MediaLoadData?,
            error: IOException?,
            wasCanceled: Boolean
        ) {
        }

        override fun onUpstreamDiscarded(
            windowIndex: Int,
            mediaPeriodId: MediaSource.MediaPeriodId?,
            mediaLoadData: MediaSourceEventListener.MediaLoadData?
        ) {
        }

        override fun onMediaPeriodReleased(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        }

        override fun onLoadCompleted(
            windowIndex: Int,
            mediaPeriodId: MediaSource.MediaPeriodId,
            loadEventInfo: MediaSourceEventListener.LoadEventInfo?,
            mediaLoadData: MediaSourceEventListener.MediaLoadData?
        ) {
            // Returns early when there is no load data or no track format.
            val trackFormat = mediaLoadData?.trackFormat ?: return
            if (mediaLoadData == null) return

            akamaiPlugIn?.let { akamaiPlugIn ->
                val trackType = mediaLoadData.trackType
                // Only video, unknown and default track loads count, so audio and text segments
                // don't inflate the byte total or change the bitrate.
                if (trackType == C.TRACK_TYPE_VIDEO || trackType == C.TRACK_TYPE_UNKNOWN || trackType == C.TRACK_TYPE_DEFAULT) {
                    // Bytes build up as an Int over the whole life of the loader and are not reset
                    // by register.
                    byteLoaded += loadEventInfo?.bytesLoaded?.toInt() ?: 0

                    // A frame rate or bitrate that is zero or negative is treated as unknown and
                    // leaves the last value unchanged.
                    hasFrameRate(trackFormat)?.let { fps ->
                        framePerSecond = fps.toInt()
                    }

                    hasActualBitrate(trackFormat)?.let { bitRate ->
                        if (videoBitRate != bitRate) {
                            videoBitRate = bitRate
                            // While Initialized the new bitrate is only stored;
                            // onPlayerStateChanged sends it on the first ready-and-playing
                            // callback.
                            if (playerState != PlayerStates.Initialized) {
                                akamaiPlugIn.a(videoBitRate)
                            }
                        }
                    }
                }
            }
        }

        private fun hasFrameRate(format: Format): Float? {
            return if (format.frameRate > 0) format.frameRate else null
        }

        private fun hasActualBitrate(format: Format): Int? {
            return if (format.bitrate > 0) format.bitrate else null
        }

        override fun onMediaPeriodCreated(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        }

        override fun onLoadCanceled(
            windowIndex: Int,
            mediaPeriodId: MediaSource.MediaPeriodId?,
            loadEventInfo: MediaSourceEventListener.LoadEventInfo?,
            mediaLoadData: MediaSourceEventListener.MediaLoadData?
        ) {
        }

        override fun onLoadStarted(
            windowIndex: Int,
            mediaPeriodId: MediaSource.MediaPeriodId?,
            loadEventInfo: MediaSourceEventListener.LoadEventInfo?,
            mediaLoadData: MediaSourceEventListener.MediaLoadData?
        ) {
        }

        override fun onReadingStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        }

        // endregion

        // region VideoRendererEventListener

        @Suppress("UNUSED_PARAMETER")
        override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
            // These dimensions feed both videoSize and viewSize; until this is called they report
            // "0x0".
            videoWidth = width
            videoHeight = height
        }

        @Suppress("UNUSED_PARAMETER")
        override fun onDroppedFrames(count: Int, elapsedMs: Long) {
            framesDropped += count
        }

        override fun onVideoDecoderInitialized(decoderName: String?, initializedTimestampMs: Long, initializationDurationMs: Long) {
        }

        override fun onVideoDisabled(counters: DecoderCounters?) {
        }

        override fun onVideoInputFormatChanged(format: Format?) {
        }

        override fun onVideoEnabled(counters: DecoderCounters?) {
        }

        override fun onRenderedFirstFrame(surface: Surface?) {
            // Runs only when setFormat could not tell the format from the url.
            if (isFormatIdentified) { return }
            val currentManifest = exoPlayer?.currentManifest
            if (currentManifest == null) {
                // With no manifest the stream is reported as the last format entry, the same one
                // used when no manifest keyword matches.
                akamaiPlugIn?.a("format", akamaiStreamFormatStrings[3])
                isFormatIdentified = true
                return
            }
            // The manifest's string form is searched case-sensitively for hls, dash and
            // smoothstreaming in that order, and the first one found wins.
            val description = currentManifest.toString()
            // when no known format is found, the index falls on the last entry ("P")
            var formatIndex = formatStrings.size
            var start = 0
            for (i in formatStrings.indices) {
                start = description.indexOf(formatStrings[i], start, false)
                if (start > -1) {
                    formatIndex = i
                    break
                }
            }
            akamaiPlugIn?.a("format", akamaiStreamFormatStrings[formatIndex])
        }

        // endregion

        // region DefaultDrmSessionManager.EventListener

        override fun onDrmSessionAcquired() {
            super.onDrmSessionAcquired()
        }

        override fun onDrmKeysLoaded() {
        }

        override fun onDrmSessionReleased() {
            super.onDrmSessionReleased()
        }

        override fun onDrmKeysRestored() {
        }

        override fun onDrmKeysRemoved() {
        }

        override fun onDrmSessionManagerError(e: Exception?) {
            // A DRM failure can arrive before any player state callback, so the session is started
            // here first and the error always has a session to belong to.
            if (playerState == PlayerStates.Empty) {
                playerState = PlayerStates.Initialized
                akamaiPlugIn?.c(loaderVersion)
                initSession()
            }
            akamaiPlugIn?.a("DRM.ERROR")
        }

        // endregion

        // region AkamaiStreamInfo implementation

        override fun bytesLoaded(): Long {
            return byteLoaded.toLong()
        }

        override fun droppedFrames(): Int {
            return framesDropped
        }

        override fun getFps(): Float {
            return framePerSecond.toFloat()
        }

        override fun isLive(): Boolean {
            // Reports live when the player's duration equals this fixed float constant or the
            // current window is dynamic.
            return -9.223372E18f == streamLength() || isCurrentWindowDynamic()
        }

        private fun isCurrentWindowDynamic(): Boolean {
            // The player properties in these getters are read on the main thread through
            // onMainBlocking; if that wait runs out, the given default is returned (false or 0).
            return this.onMainBlocking(false) {
                exoPlayer?.isCurrentWindowDynamic ?: false
            }
        }

        override fun isPlaying(): Boolean {
            return this.onMainBlocking(false) {
                 exoPlayer?.playWhenReady ?: false
            }
        }

        override fun streamHeadPosition(): Float {
            return this.onMainBlocking(0f) {
                exoPlayer?.currentPosition?.toFloat() ?: 0f
            }
        }

        override fun streamLength(): Float {
            return this.onMainBlocking(0f) {
                exoPlayer?.duration?.toFloat() ?: 0f
            }
        }

        override fun streamURL(): String {
            // Gives an empty string until register has set a url.
            return videoUrl ?: ""
        }

        override fun videoSize(): String {
            return "${videoWidth}x${videoHeight}"
        }

        override fun viewSize(): String {
            return "${videoWidth}x${videoHeight}"
        }
        // endregion

        init {
            akamaiPlugIn = AkamaiPlugIn(context, beacon)
            if (initPlugIn) {
                AkamaiPlugIn.k()
            }
        }
    }
}
