/*
 * Drives playback on a Cast receiver by exchanging JSON messages over a custom namespace, while
 * exposing the same properties and events as the other BasicPlayer implementations. Outgoing
 * commands pass through send, which looks up the current Cast session, registers this object for
 * replies and wraps an action and optional params into a JSON string. Replies arrive in
 * onMessageReceived, which writes duration, time, caption tracks and state into observable
 * properties whose delegates fire events only on change. openUrl reads videoData and
 * chromecastMetadata, so both should be set before loading; dispose detaches the callback and
 * disposes the events.
 */
package com.renrovo.divaandroidlib.services

import android.content.Context

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.exceptions.DivaException
import com.renrovo.divaandroidlib.exceptions.Errors
import com.renrovo.divaandroidlib.exceptions.VideoException
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.utils.Tuple
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession

import kotlin.properties.Delegates

import org.json.JSONObject

class ChromecastPlayer (
    var context: Context
): BasicPlayer, Cast.MessageReceivedCallback {

    /**
     * Read by openUrl to build the load parameters; dispose resets it to the empty metadata.
     */
    var chromecastMetadata: ChromecastMetadata = ChromecastMetadata.empty()

    /**
     * Uses identity comparison, and listeners receive the (old, new) pair.
     */
    override var state: State by Delegates.observable(State.NULL) { _, old, value ->
        if (old !== value) this.stateChanged.trigger(Tuple.Tuple2(old, value))
    }

    override var currentTime: Long by Delegates.observable(0L) { _, old, value ->
        if (old != value) this.currentTimeChanged.trigger(value)
    }

    override var duration: Long by Delegates.observable(0L) { _, old, value ->
        if (old != value) durationChanged.trigger(value)
    }

    override var error: DivaException? by Delegates.observable<DivaException?>(null) { _, old, value ->
        if (old != value) errorChanged.trigger(value)
    }

    override var framerate: Float? = null
        private set

    override var audioBitrate: Long? = null
        private set

    override var videoBitrate: Long? = null
        private set

    /**
     * A new value is pushed to the receiver at once; assigning the current value sends nothing.
     * The value is also included in every load request.
     */
    override var audioTrack: String = ""
        set(value) {
            if (field != value) {
                field = value
                send(ChromeCastCommand.audio, JSONObject(mapOf("audioTrackSelection" to value)))
            }
        }

    override var ccTracks: List<TextTrack> by Delegates.observable(listOf<TextTrack>()) { _, old, value ->
        if (old != value) this.ccTracksChange.trigger(value)
    }
    private var videoData: VideoDataModel? = null

    /**
     * Like audioTrack, only a changed selection produces a cc command.
     */
    override var ccTrackSelected: String by Delegates.observable("") { _, old, value ->
        if (old != value) send(ChromeCastCommand.cc, JSONObject(mapOf("ccTrackSelection" to value)))
    }

    override val framerateChanged : Event<Float?> = Event<Float?>()

    override val videoBitrateChanged : Event<Long?> = Event<Long?>()

    /**
     * Only an explicit false lets a close message end the Cast session; null or true keep it open.
     */
    var isRecommendationEnabled: Boolean? = null
    override val audioBitrateChanged : Event<Long?> = Event<Long?>()

    override var startingBitrateKbps: Int? = null

    override var minBitrateKbps: Int? = null

    override var maxBitrateKbps: Int? = null

    override fun pause() {
        send(ChromeCastCommand.pause)
    }

    override fun play() {
        send(ChromeCastCommand.play)
    }

    override fun seekTo(time: Long) {
        // The position arrives in milliseconds but is sent in whole seconds, so integer division
        // truncates, e.g. 90500 becomes 90.
        send(ChromeCastCommand.seek, JSONObject(mapOf("time" to time / 1000)))
    }

    override fun stop() {}

    override fun openUrl(url: String, format: Format) {
        // ON_DEMAND maps to vod; every other case, including no videoData, becomes live24x7 when
        // is24_7 is true and live otherwise.
        val type: String = when (this.videoData?.streamingType) {
            StreamingType.ON_DEMAND -> ChromecastVideoMode.vod.value
            else -> if (this.videoData?.is24_7() == true) {
                ChromecastVideoMode.live24x7.value
            } else {
                ChromecastVideoMode.live.value
            }
        }

        // Nullable metadata strings fall back to an empty string; the remaining metadata fields
        // are passed as they are.
        val params = mapOf<String,Any?>(
            "name" to (this.chromecastMetadata.title ?: ""),
            "url" to url,
            "format" to format.name,
            "licenseUrl" to (this.chromecastMetadata.licenseUrl ?: ""),
            "authToken" to (this.chromecastMetadata.authToken ?: ""),
            "thumb" to (this.chromecastMetadata.imageUrl ?: ""),
            "contentType" to "video/mp4",
            "type" to type,
            "color" to this.chromecastMetadata.progressBarBg,
            "useCredentials" to this.chromecastMetadata.useCredentials,
            "videoErrorMessage" to this.chromecastMetadata.videoErrorMessage,
            "liveNowMessage" to this.chromecastMetadata.liveNowMessage,
            "goLiveMessage" to this.chromecastMetadata.goLiveMessage,
            "audioTrackSelection" to this.audioTrack,
            "ccTrackSelection" to this.ccTrackSelected,
            "convivaSettings" to this.chromecastMetadata.convivaSettings
        )

        val json = JSONObject(params)
        // Clearing first matters because onMessageReceived only records an error while none is
        // set, so a stale one would hide a new failure.
        this.error = null;
        send(ChromeCastCommand.load, json)
    }

    /**
     * Volume is not controlled remotely: reads always give 0 and writes are ignored.
     */
    override var volume: Float
        get() = 0.0f
        set(value) {}

    override fun seekToLive() {
        // Sends the literal "live" in place of a number of seconds.
        send(ChromeCastCommand.seek, JSONObject(mapOf("time" to "live")))
    }

    /**
     * Stores the second argument, which openUrl later uses to choose the stream type.
     */
    fun receiveVideodata(model: VideoDataModel?, videoData: VideoDataModel){
        this.videoData = videoData
    }

    fun receiveRecommendationState(enabled: Boolean) {
        this.isRecommendationEnabled = enabled
    }

    override val stateChanged : Event<Tuple.Tuple2<State, State>> = Event<Tuple.Tuple2<State, State>>()

    override val currentTimeChanged: Event<Long> = Event<Long>()

    override val durationChanged: Event<Long> = Event<Long>()

    override val errorChanged: Event<DivaException?> = Event<DivaException?>()

    override val ccTracksChange: Event<List<TextTrack>> = Event<List<TextTrack>>()

    var castSession: CastSession? = null

    fun getNamespace(): String {
        return "urn:x-cast:com.renrovo.cast.diva"
    }

    /**
     * Every command is logged, then dropped without error when there is no cast context or no
     * connected session.
     */
    fun send(command: ChromeCastCommand, params: JSONObject? = null) {

        Logger.debug(command.value)

        // No cast context available: nothing to send
        val castContext = try {
            // getSharedInstance can throw, for example when Cast is unavailable; that case is
            // treated as nothing to send.
            CastContext.getSharedInstance(this.context)
        } catch (ex: Exception) {
            return
        }

        // Refreshed on each send, so dispose detaches the callback from the most recently seen
        // session.
        this.castSession = castContext.sessionManager.currentCastSession


        if (castSession == null || !this.castSession!!.isConnected) {
            return
        }

        // Registered before each message so the receiver's replies reach onMessageReceived.
        this.castSession?.setMessageReceivedCallbacks(this.getNamespace(), this)

        // Without params, play yields {"action": "<value>"}; a seek yields {"action": "<value>",
        // "params": {"time":90}}.
        val message = if (params != null) "{\"action\": \"${command.value}\", \"params\": ${params.toString(0)}}" else "{\"action\": \"${command.value}\"}"
        this.castSession?.sendMessage(this.getNamespace(), message)
    }

    override fun onMessageReceived(device: CastDevice?, namespace: String?, message: String) {

        // Malformed JSON makes JSONObject throw, and that exception is not caught here.
        val json = JSONObject(message)
        Logger.debug(message)

        // A close command returns early, so any other fields in the same message are ignored.
        if (json.optString("command") == ChromeCastCommand.close.value) {
            if (isRecommendationEnabled == false) {
                val castContext = CastContext.getSharedInstance(this.context)
                castContext.sessionManager.endCurrentSession(false)
            }
            return
        }

        if (validParam(json, "duration")) {
            // The receiver reports seconds as decimals; 12.3456 becomes 12345 ms after truncation.
            duration = (json.getDouble("duration") * 1000).toLong()
        }
        if (validParam(json, "currentTime")) {
            currentTime = (json.getDouble("currentTime") * 1000).toLong()
        }

        if (validParam(json, "ccTracks")) {
            val ccTracks = json.getJSONArray("ccTracks");
            var ccTracksParsed = mutableListOf<TextTrack>()
            // Entries that are not JSON objects or that TextTrack.fromJSON rejects are skipped,
            // not failed.
            for (i in 0 until ccTracks.length()) {
                val track = TextTrack.fromJSON(ccTracks.optJSONObject(i))
                if (track != null) ccTracksParsed.add(track)
            }
            this.ccTracks = ccTracksParsed
        }

        if (validParam(json, "playerState")) {

            var playerState = ChromeCastState.buffering.value

            val receivedState = json.getString("playerState")

            // Both buffering and seeking map to BUFFERING; an unrecognized value leaves state
            // unchanged.
            if (receivedState == ChromeCastState.buffering.value) {
                state = State.BUFFERING
            } else if (receivedState == ChromeCastState.playing.value) {
                state = State.PLAYING
            } else if (receivedState == ChromeCastState.paused.value) {
                state = State.PAUSED
            } else if (receivedState == ChromeCastState.seeking.value) {
                state = State.BUFFERING
            } else if (receivedState == ChromeCastState.ended.value) {
                state = State.STOPPED
            } else if (receivedState == ChromeCastState.error.value) {
                state = State.NULL
                // Falls back to a fixed message when the receiver sends none.
                val errorMessage = json.optString("message", null) ?: "ChromecastPlayer error"
                // Keeps the first error until a non-error state or a new load clears it, so
                // repeated error messages fire errorChanged once.
                if (error == null) {
                    error = VideoException(Exception(errorMessage), Errors.videoError())
                }
            }

            // Any state other than error, including unrecognized ones, clears the current error.
            if (receivedState != ChromeCastState.error.value) {
                error = null
            }
        }
    }

    /**
     * Resets the bitrate and framerate values, disposes every event and stops listening on the
     * last stored session.
     */
    fun dispose() {
        this.audioBitrate = null
        this.videoBitrate = null
        this.framerate = null

        this.audioBitrateChanged.dispose()
        this.videoBitrateChanged.dispose()
        this.framerateChanged.dispose()

        castSession?.removeMessageReceivedCallbacks(this.getNamespace())

        this.chromecastMetadata = ChromecastMetadata.empty()

        this.currentTimeChanged.dispose()
        this.durationChanged.dispose()
        this.stateChanged.dispose()
        this.errorChanged.dispose()
        this.ccTracksChange.dispose()
    }


    /**
     * True only when the key exists and its value is not JSON null.
     */
    private fun validParam(params: JSONObject, name: String): Boolean {
        return params.has(name) && !params.isNull(name)
    }
}
