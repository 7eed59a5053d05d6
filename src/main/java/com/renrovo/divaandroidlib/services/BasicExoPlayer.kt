/*
 * Plays media through a SimpleExoPlayer behind the BasicPlayer interface and republishes the
 * player's activity as Event streams. The init block tries to set up a Widevine DRM session
 * manager, then builds the track selector and player and registers this object as player, metadata
 * and media-source listener. openUrl builds a MediaSource for the given Format from a metered data
 * source factory, applies the bitrate limits and prepares the player; play, pause, seek and stop
 * then act on that player. Player callbacks drive state and error, a polling timer running only
 * while READY copies position and duration, and completed loads relayed through
 * MediaSourceEventListenerBase update bitrate and frame rate. The observable properties fire their
 * Events only when the value changes, and dispose tears all of this down.
 */
package com.renrovo.divaandroidlib.services

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper

import com.renrovo.android.exoplayer2.C
import com.renrovo.android.exoplayer2.DefaultRenderersFactory
import com.renrovo.android.exoplayer2.ExoPlaybackException
import com.renrovo.android.exoplayer2.ExoPlayerFactory
import com.renrovo.android.exoplayer2.PlaybackParameters
import com.renrovo.android.exoplayer2.Player
import com.renrovo.android.exoplayer2.SeekParameters
import com.renrovo.android.exoplayer2.SimpleExoPlayer
import com.renrovo.android.exoplayer2.Timeline
import com.renrovo.android.exoplayer2.drm.DrmSession
import com.renrovo.android.exoplayer2.drm.FrameworkMediaCrypto
import com.renrovo.android.exoplayer2.drm.FrameworkMediaDrm
import com.renrovo.android.exoplayer2.drm.HttpMediaDrmCallback
import com.renrovo.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.renrovo.android.exoplayer2.metadata.Metadata
import com.renrovo.android.exoplayer2.metadata.MetadataOutput
import com.renrovo.android.exoplayer2.source.ExtractorMediaSource
import com.renrovo.android.exoplayer2.source.MediaSource
import com.renrovo.android.exoplayer2.source.MediaSourceEventListener
import com.renrovo.android.exoplayer2.source.TrackGroupArray
import com.renrovo.android.exoplayer2.source.dash.DashMediaSource
import com.renrovo.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.renrovo.android.exoplayer2.source.hls.HlsMediaSource
import com.renrovo.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.renrovo.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.renrovo.android.exoplayer2.trackselection.TrackSelectionArray
import com.renrovo.android.exoplayer2.upstream.DataSource
import com.renrovo.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.renrovo.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.renrovo.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.renrovo.android.exoplayer2.upstream.HttpDataSource
import com.renrovo.android.exoplayer2.util.Util
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.exceptions.DRMException
import com.renrovo.divaandroidlib.exceptions.DivaException
import com.renrovo.divaandroidlib.exceptions.Errors
import com.renrovo.divaandroidlib.exceptions.VideoException
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.utils.TimerEx
import com.renrovo.divaandroidlib.utils.Tuple
import com.renrovo.divaandroidlib.utils.exo_extension.DeltaDashManifestParser
import com.renrovo.divaandroidlib.utils.exo_extension.DeltaDrmSessionManager
import com.renrovo.divaandroidlib.utils.exo_extension.OnManifestParsedListener

import kotlin.properties.Delegates

import java.io.IOException

@Suppress("CanBeParameter", "CanBeParameter")
class BasicExoPlayer(val context: Context) : BasicPlayer, Player.EventListener, OnManifestParsedListener, MediaSourceEventListener, MetadataOutput {

    /**
     * Set by openUrl and cleared by stop and dispose; seekTo and seekToLive treat null as nothing
     * being open.
     */
    private var mediaSource: MediaSource? = null
    /**
     * Rebuilt on every openUrl before getMediaSource runs, because the MP4, HLS and chunk sources
     * read it.
     */
    private var dataSourceFactory: DataSource.Factory? = null
    /**
     * Last positive bitrate seen in a completed load of a video, unknown or default track, in the
     * units of Format.bitrate.
     */
    override var videoBitrate: Long? = null
        private set
    override var audioBitrate: Long? = null
        private set
    /**
     * Last video bitrate announced through videoBitrateChanged; comparing it with videoBitrate
     * keeps repeated values from firing again.
     */
    private var currentVideoBitrate: Long? = null
    private var currentAudioBitrate: Long? = null
    override var framerate: Float? = null
        private set
    /**
     * Last frame rate announced through framerateChanged, used in the same way.
     */
    private var currentFrameRate: Float? = null
    /**
     * The three limits are in kbps and are multiplied by 1000 in openUrl; they take effect only at
     * the next openUrl.
     */
    override var minBitrateKbps : Int? = null
    override var maxBitrateKbps : Int? = null
    override var startingBitrateKbps : Int? = null

    /**
     * One relay object handed to every media source; init adds this player to it, which is how
     * onLoadCompleted is reached.
     */
    val mediaSourceEventListener = MediaSourceEventListenerBase()

    /**
     * Bound to the main looper, so media-source and DRM events are delivered on the main thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * The same meter goes to the adaptive track selection factory and to the data source factory
     * built in openUrl.
     */
    private val BANDWIDTH_METER = DefaultBandwidthMeter()


    /**
     * Logs every assignment but triggers stateChanged with the (old, new) pair only on a real
     * change; two READY callbacks with playWhenReady true give PLAYING twice and fire once.
     */
    override var state: State by Delegates.observable(State.NULL) {
        _, old, new ->
        Logger.debug("$old => $new")
        if (old != new) stateChanged.trigger(Tuple.Tuple2(old, new))
    }
    override val stateChanged = Event<Tuple.Tuple2<State, State>>()


    /**
     * Written only by the polling tick; while paused the timer keeps running but the position
     * stays the same, so no event fires.
     */
    override var currentTime: Long by Delegates.observable(0L) {
        _, old, new ->
        if(old != new) currentTimeChanged.trigger(new)
    }
    override val currentTimeChanged = Event<Long>()


    /**
     * Also written by the polling tick, which stores 0 whenever the player reports a negative
     * duration.
     */
    override var duration: Long by Delegates.observable(0L) {
        _, old, new ->
        if(old != new) durationChanged.trigger(new)
    }
    override val durationChanged = Event<Long>()


    /**
     * Set by onPlayerError and reset to null when the player reaches READY, so errorChanged also
     * fires with null when an error clears.
     */
    override var error: DivaException? by Delegates.observable<DivaException?>(null) {
        _, old, new ->
        if(old != new) errorChanged.trigger(new)
    }
    override val errorChanged = Event<DivaException?>()


    /**
     * Replaced by onTracksChanged; lists are compared by equality, so an identical track list
     * fires nothing.
     */
    override var ccTracks: List<TextTrack> by Delegates.observable<kotlin.collections.List<TextTrack>>(listOf()) {
        _, old, new ->
        if(old != new) ccTracksChange.trigger(new)
    }
    override val ccTracksChange = Event<List<TextTrack>>()


    /**
     * Reads the selector's preferred audio language, giving "" when none is set; the setter
     * replaces the parameters only when the value differs, so assigning "" while the preference is
     * null still stores "".
     */
    override var audioTrack: String
        get() = trackSelector.parameters.preferredAudioLanguage ?: ""
        set(value) { if (value != trackSelector.parameters.preferredAudioLanguage) trackSelector.parameters = trackSelector.parameters.withPreferredAudioLanguage(value) }


    /**
     * Same pattern as audioTrack, using the preferred text language for captions.
     */
    override var ccTrackSelected: String
        get() = trackSelector.parameters.preferredTextLanguage ?: ""
        set(value) { if (value != trackSelector.parameters.preferredTextLanguage) trackSelector.parameters = trackSelector.parameters.withPreferredTextLanguage(value)  }


    override var volume: Float
        get() = player.volume
        set(value) { player.volume = value }


    /**
     * These three are triggered from onLoadCompleted only.
     */
    override val framerateChanged = Event<Float?>()
    override val videoBitrateChanged = Event<Long?>()
    override val audioBitrateChanged = Event<Long?>()

    /**
     * Started in onPlayerStateChanged on READY and stopped in every other state; each tick
     * refreshes currentTime and duration.
     */
    private val pollingTimer = TimerEx(250)
    /**
     * Stays null when Widevine setup throws in init; the renderers then get no DRM manager and
     * drmCallbackInit does nothing.
     */
    private var drmSessionManager: DeltaDrmSessionManager<FrameworkMediaCrypto>? = null
    var trackSelector: DivaDefaultTrackSelector
    val player: SimpleExoPlayer
    /**
     * Wraps the HTTP factory in DefaultDataSourceFactory, which also serves local URIs; a null
     * meter means transfers are not measured.
     */
    private fun buildDataSourceFactory(meter: DefaultBandwidthMeter?): DataSource.Factory =
            DefaultDataSourceFactory(context,
                    meter,
                    buildHttpDataSourceFactory(meter))

    /**
     * The user agent is built from the app_name string resource.
     */
    private fun buildHttpDataSourceFactory(meter: DefaultBandwidthMeter?): HttpDataSource.Factory =
            DefaultHttpDataSourceFactory(Util.getUserAgent(context, context.getString(R.string.app_name)), meter)

    /**
     * Chooses the MediaSource type from format and needs dataSourceFactory set beforehand. DASH
     * and IIS fetch their manifests through a new unmetered factory, while their chunks use the
     * metered dataSourceFactory. The DASH parser is given this object as its
     * OnManifestParsedListener.
     */
    private fun getMediaSource(uri: Uri, format: Format): MediaSource {
        return when(format) {
            // MP4, CHROMECAST and UNSUPPORTED all fall back to a plain extractor-based progressive
            // source.
            Format.MP4, Format.CHROMECAST, Format.UNSUPPORTED -> ExtractorMediaSource.Factory(dataSourceFactory)
                    .setExtractorsFactory(DefaultExtractorsFactory())
                    .createMediaSource(uri, mainHandler, mediaSourceEventListener)

            Format.DASH -> DashMediaSource(
                    uri,
                    buildDataSourceFactory(null),
                    DeltaDashManifestParser(this),
                    DefaultDashChunkSource.Factory(dataSourceFactory),
                    3,
                    -1L,
                    mainHandler,
                    mediaSourceEventListener)

            Format.HLS, Format.HLS_V3 -> HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(uri, mainHandler, mediaSourceEventListener)

            Format.IIS -> SsMediaSource(
                    uri,
                    buildDataSourceFactory(null),
                    DefaultSsChunkSource.Factory(dataSourceFactory),
                    mainHandler,
                    mediaSourceEventListener)

            else -> {
                // The exception leaves openUrl before mediaSource is reassigned, so the previous
                // source reference stays, but dataSourceFactory has already been replaced.
                throw IllegalStateException("Unsupported type: ${format.name}")
            }
        }
    }


    init {
        try
        {
            // If creating the Widevine instance throws, the catch below only logs it and the
            // player is built without DRM.
            val drmInstance = FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID)
            try {
                // A failure to force L3 is only logged, and setup continues at the device's
                // default level.
                drmInstance.setPropertyString("securityLevel", "L3");
            } catch (e: Exception) {
                Logger.error("Failed to set media drm security level to L3");
            }

            // The license callback is supplied later by drmCallbackInit.
            drmSessionManager = DeltaDrmSessionManager(
                    C.WIDEVINE_UUID,
                    drmInstance,
                    mainHandler,
                    null
            )
        }
        catch (e: Exception)
        {
            Logger.error(e);
        }

        // drmSessionManager may be null here; extension renderers are enabled.
        val renderersFactory = DefaultRenderersFactory(context, drmSessionManager, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
        trackSelector = DivaDefaultTrackSelector(DivaAdaptiveTrackSelection.Factory(BANDWIDTH_METER))
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector)

        player.addListener(this)
        player.addMetadataOutput(this)
        // Exact seeking lands on the requested position instead of snapping to a nearby sync
        // frame.
        player.setSeekParameters(SeekParameters.EXACT)

        // Negative positions are stored as 0, and so is any negative duration such as C.TIME_UNSET
        // while a live stream has no known length.
        pollingTimer.timerTick.subscribe(this){
            currentTime = when {
                player.currentPosition < 0 -> 0
                else -> player.currentPosition
            }

            duration = when {
                player.duration >= 0 -> player.duration
                else -> 0
            }
        }

        mediaSourceEventListener.addListener(this)
    }

    /**
     * Stops polling, disposes the bitrate, frame-rate and metadata events, detaches every
     * listener, releases the player, and finally disposes the remaining events; the object cannot
     * be used afterward.
     */
    fun dispose() {
        pollingTimer.dispose()
        videoBitrateChanged.dispose()
        audioBitrateChanged.dispose()
        framerateChanged.dispose()
        metadataEvent.dispose()


        // These are plain field writes, so no change events fire while resetting.
        videoBitrate = null
        audioBitrate = null
        currentVideoBitrate = null
        currentAudioBitrate = null
        framerate = null
        currentFrameRate = null

        // Detaches the relay from the current source before the reference is dropped below.
        mediaSource?.removeEventListener(mediaSourceEventListener)
        mediaSourceEventListener.dispose()
        pollingTimer.timerTick.unsubscribe(this)
        player.removeListener(this)
        player.removeMetadataOutput(this)

        mediaSource = null
        dataSourceFactory = null

        player.release()

        // Disposed after release so subscribers keep these streams until the player is gone.
        listOf(
                this.stateChanged,
                this.currentTimeChanged,
                this.durationChanged,
                this.errorChanged,
                this.manifestParsed,
                this.ccTracksChange
        ).forEach { it.dispose() }
    }

    /**
     * Points DRM license requests at licenseUrl and sends nameDRM as the Authorization header only
     * when it is non-empty; does nothing when drmSessionManager is null.
     */
    fun drmCallbackInit(licenseUrl: String, nameDRM: String?){
        val drmCallback = HttpMediaDrmCallback(licenseUrl, buildHttpDataSourceFactory(null))
        if (nameDRM != null && nameDRM.isNotEmpty())
            drmCallback.setKeyRequestProperty("Authorization", nameDRM)

        drmSessionManager?.setCallback(drmCallback)
    }

    /**
     * Used only for the debug log in onPlayerStateChanged.
     */
    private fun getExoStateString(playbackState: Int): String {
        return when (playbackState) {
            Player.STATE_BUFFERING -> "STATE_BUFFERING"
            Player.STATE_ENDED -> "STATE_ENDED"
            Player.STATE_IDLE -> "STATE_IDLE"
            Player.STATE_READY -> "STATE_READY"
            else -> "STATE_UNKNOWN"
        }
    }

    /**
     * The empty player callbacks here are required by Player.EventListener and take no action.
     */
    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    override fun onSeekProcessed() {
    }

    override fun onPositionDiscontinuity(reason: Int) {
    }

    /**
     * Only forwards to the interface's default implementation.
     */
    override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {
        super.onTimelineChanged(timeline, manifest, reason)
    }

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    /**
     * Reached through the relay. Format.frameRate and Format.bitrate are negative when unknown, so
     * the > 0 checks skip them. Video, unknown and default track types count as video, audio is
     * tracked apart, and other types are ignored. Both comparisons run after either update, but
     * only the changed one fires: an audio chunk at 128000 sets audioBitrate from null, fires
     * audioBitrateChanged, and leaves the video event silent.
     */
    override fun onLoadCompleted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        val format = mediaLoadData?.trackFormat ?: return

        if(format.frameRate > 0)
            if(currentFrameRate != format.frameRate){
                currentFrameRate = format.frameRate
                framerateChanged.trigger(format.frameRate)
            }

        if(format.bitrate > 0){
            when(mediaLoadData?.trackType){
                C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_UNKNOWN, C.TRACK_TYPE_DEFAULT -> videoBitrate = format.bitrate.toLong()
                C.TRACK_TYPE_AUDIO -> audioBitrate = format.bitrate.toLong()
            }

            if(currentVideoBitrate != videoBitrate){
                currentVideoBitrate = videoBitrate
                videoBitrateChanged.trigger(videoBitrate)
            }

            if(currentAudioBitrate != audioBitrate){
                currentAudioBitrate = audioBitrate
                audioBitrateChanged.trigger(audioBitrate)
            }
        }
    }

    /**
     * The media-source callbacks below are relayed here but take no action.
     */
    override fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
    }

    override fun onLoadStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
    }

    override fun onLoadError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?, error: IOException?, wasCanceled: Boolean) {
    }

    override fun onMediaPeriodReleased(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
    }

    override fun onUpstreamDiscarded(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
    }

    override fun onLoadCanceled(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
    }

    override fun onMediaPeriodCreated(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
    }

    override fun onReadingStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
    }

    /**
     * Fires with the raw manifest text handed over by the DASH parser.
     */
    val manifestParsed = Event<String?>()
    override fun onManifestParsed(manifest: String?){
        manifestParsed.trigger(manifest)
    }

    val metadataEvent = Event<Metadata>()
    /**
     * Null metadata is dropped instead of being triggered.
     */
    override fun onMetadata(metadata: Metadata?) {
        metadata?.let { metadataEvent.trigger(it)}
    }

    /**
     * A DrmSessionException as the cause becomes a DRMException, and anything else a
     * VideoException; errorChanged fires through the observable.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        System.out.print(error.message)
        if(error.cause is DrmSession.DrmSessionException)
            this.error = DRMException(error, Errors.drmError())
        else
            this.error = VideoException(error, Errors.videoError())
    }

    /**
     * Synchronized on the instance. READY starts polling, clears error, and gives PLAYING or
     * PAUSED depending on playWhenReady. BUFFERING stops polling so currentTime freezes; ENDED and
     * IDLE both stop polling and give STOPPED.
     */
    @Synchronized
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

        Logger.debug(getExoStateString(playbackState))

        val newState = if(playbackState != Player.STATE_IDLE){
            when(playbackState){
                Player.STATE_READY ->{
                    pollingTimer.start()
                    if(playWhenReady) {
                        this.error = null
                        State.PLAYING
                    }
                    else {
                        this.error = null
                        State.PAUSED
                    }
                }

                Player.STATE_BUFFERING ->{
                    pollingTimer.stop()
                    State.BUFFERING
                }

                else -> {
                    pollingTimer.stop()
                    State.STOPPED
                }
            }
        }
        else {
            pollingTimer.stop()
            State.STOPPED
        }

        state = newState
    }

    /**
     * Flattens every format of every track group into one list for TextTrack.fromExoFormats; an
     * empty group array leaves ccTracks as it was.
     */
    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        val nGroups = trackGroups.length
        if (nGroups > 0) {
            val groupArray = (0 until nGroups).map { trackGroups.get(it) }
            val formats = mutableListOf<com.renrovo.android.exoplayer2.Format>()
            groupArray.forEach { trackGroup ->
                formats.addAll((0 until trackGroup.length).map { trackGroup.getFormat(it) })
            }
            this.ccTracks = TextTrack.fromExoFormats(formats)
        }
    }

    /**
     * The factory must come first because getMediaSource reads it. A limit of 2500 kbps becomes
     * 2500000. A null limit skips its step, so it does not remove a limit applied by an earlier
     * openUrl.
     */
    override fun openUrl(url: String, format: Format) {
        dataSourceFactory = buildDataSourceFactory(BANDWIDTH_METER)
        val uri = Uri.parse(url)
        mediaSource = getMediaSource(uri,format)
        maxBitrateKbps?.let { trackSelector.parameters = trackSelector.parameters.withMaxVideoBitrate(it*1000) }
        minBitrateKbps?.let { trackSelector.parameters = trackSelector.parameters.withMinVideoBitrate(it*1000) }
        startingBitrateKbps?.let { trackSelector.parameters = trackSelector.parameters.withStartingVideoBitrate(it*1000) }
        // Starts loading; whether playback begins depends on playWhenReady, which play and pause
        // set.
        player.prepare(mediaSource)
    }

    override fun pause() {
        // Play and pause only flip playWhenReady; the resulting state arrives later through
        // onPlayerStateChanged.
        player.playWhenReady = false
    }

    override fun play() {
        player.playWhenReady = true
    }


    /**
     * Ignored when nothing is open; the position is in milliseconds.
     */
    override fun seekTo(position: Long) {
        if(mediaSource == null) return
        player.seekTo(position)
    }

    override fun seekToLive() {
        if (mediaSource == null) return
        // For a live stream the default position is the live edge, and playback is resumed right
        // after.
        player.seekToDefaultPosition()
        player.playWhenReady = true
    }

    /**
     * Stops the player and clears the reference. Until the next openUrl, seekTo and seekToLive do nothing.
     */
    override fun stop() {
        // The player then reports IDLE, which onPlayerStateChanged turns into STOPPED.
        player.stop()
        mediaSource = null
    }

    /**
     * Relays each MediaSourceEventListener callback unchanged to every registered listener in the
     * order added; adding the same listener twice delivers to it twice, and removeListener drops
     * only one entry.
     */
    class MediaSourceEventListenerBase : MediaSourceEventListener {
        private val listeners : MutableList<MediaSourceEventListener> = mutableListOf()

        fun addListener(listener: MediaSourceEventListener){
            listeners.add(listener)
        }

        fun removeListener(listener: MediaSourceEventListener){
            listeners.remove(listener)
        }

        /**
         * Called from the player's dispose so no relayed callback reaches a disposed player.
         */
        internal fun dispose(){
            listeners.clear()
        }

        /**
         * Each override below forwards its arguments unchanged to all registered listeners.
         */
        override fun onLoadStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
            listeners.forEach { it.onLoadStarted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData) }
        }

        override fun onLoadError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?, error: IOException?, wasCanceled: Boolean) {
            listeners.forEach { it.onLoadError(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled) }
        }

        override fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
            listeners.forEach { it.onDownstreamFormatChanged(windowIndex, mediaPeriodId, mediaLoadData) }
        }

        override fun onUpstreamDiscarded(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
            listeners.forEach { it.onUpstreamDiscarded(windowIndex, mediaPeriodId, mediaLoadData) }
        }

        override fun onLoadCompleted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
            listeners.forEach { it.onLoadCompleted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData) }
        }

        override fun onLoadCanceled(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
            listeners.forEach { it.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData) }
        }

        override fun onMediaPeriodCreated(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
            listeners.forEach { it.onMediaPeriodCreated(windowIndex, mediaPeriodId) }
        }

        override fun onMediaPeriodReleased(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
            listeners.forEach { it.onMediaPeriodReleased(windowIndex, mediaPeriodId) }
        }

        override fun onReadingStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
            listeners.forEach { it.onReadingStarted(windowIndex, mediaPeriodId) }
        }
    }
}
