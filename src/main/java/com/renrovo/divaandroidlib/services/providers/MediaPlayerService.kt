/*
 * Wraps a local ExoPlayer-based player and a Chromecast player behind one facade, routing every
 * command and query to whichever one chromecastMode selects. load() drops this service's listeners
 * from the current player, switches mode, and subscribes again. The player's time, duration, state
 * and error callbacks then flow through onTimeChanged, onStateChange and the observable properties
 * into this service's own events. All times are milliseconds. trimIn shifts the player's untrimmed
 * timeline to the relative one callers see, and timeCodeIn (set by receiveVideodata) anchors
 * relative times to absolute dates. goingToBackground saves the playback state that
 * resumedFromBackground later consumes.
 */
package com.renrovo.divaandroidlib.services.providers

import android.os.Handler
import android.os.Looper
import com.renrovo.divaandroidlib.BitratePreferences
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.Event0
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.exceptions.DivaException
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.DRMData
import com.renrovo.divaandroidlib.models.DeepLinkType
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.VideoSource
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.BasicExoPlayer
import com.renrovo.divaandroidlib.services.BasicPlayer
import com.renrovo.divaandroidlib.services.ChromecastMetadata
import com.renrovo.divaandroidlib.services.ChromecastPlayer
import com.renrovo.divaandroidlib.services.DivaService
import com.renrovo.divaandroidlib.services.Format
import com.renrovo.divaandroidlib.services.PreferencesService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.TextTrack
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import com.renrovo.divaandroidlib.utils.Tuple
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.Date
import kotlin.math.min
import kotlin.properties.Delegates

/**
 * The constructor path requires activityService.applicationContext to be non-null, since init
 * dereferences it with !! to build both players.
 */
class MediaPlayerService(
	private val activityService    : ActivityService,
	private val preferencesService : PreferencesService
) : DivaService {
	override var disposables: List<Disposable> = emptyList()

	/**
	 * Read on every currentPlayer access, so it decides which player receives commands; load
	 * changes it only after unsubscribing from the previous player.
	 */
	var chromecastMode = false

	/**
	 * When true, seekToAbsolute and seekToUntrimmed return without seeking, and resuming a live
	 * stream plays in place instead of jumping to live.
	 */
	var seekInhibited = false

	/**
	 * Absolute start of the timeline; relative times are offsets from it plus the trim.
	 */
	private var timeCodeIn : Date = Date(0L)
	private var trimIn : Long = 0L

	/**
	 * Long.MAX_VALUE means no trim end, so duration falls back to the player's own length.
	 */
	private var trimOut : Long = Long.MAX_VALUE

	private var videoData: VideoDataModel = VideoDataModel()
	/**
	 * Filled by goingToBackground and cleared by resumedFromBackground; while non-null,
	 * streamingTypeUpdate leaves streamingType unchanged.
	 */
	var stateToResume: State? = null
		private set
	var seekToLiveOnResume: Boolean? = null
	/**
	 * Furthest relative time reached, only moved forward by setMaxTimeReach unless forced.
	 */
	var maxTimeReach: Long = 0

	val basicPlayer : BasicExoPlayer
	val chromecastPlayer : ChromecastPlayer

	/**
	 * Also reapplied to the new player by load, so a choice survives a reload; null is passed on
	 * as an empty string.
	 */
	var audioTrack: String? = null
		set(value) {
			field = value
			currentPlayer.audioTrack = value ?: ""
		}
	var ccTrack: String? = null
		set(value) {
			field = value
			currentPlayer.ccTrackSelected = value ?: ""
		}


	private var currentFormat : Format? = null
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Key for initialSeek's listener, so unsubscribe(obj) removes only that listener and not the
     * load() subscriptions keyed on this.
     */
    val obj = Any()

    private var drmData : DRMData? = null

    companion object {
		/**
		 * Installed by init as the process-wide CookieHandler default, and shared by all
		 * instances.
		 */
		private val DEFAULT_COOKIE_MANAGER = CookieManager()

		init {
			DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
		}

		@JvmStatic
		var LIVE_MAX_OFFSET = 40000
			private set
	}

	/**
	 * Set at the end of dispose; initialSeek checks it before attaching a second listener.
	 */
	internal var disposed = false

	fun setTimeCodeIn(timeCodeIn: Date) {
		this.timeCodeIn = timeCodeIn
	}

	fun setTrimIn(trimIn: Long) {
		this.trimIn = trimIn
	}

	fun setTrimOut(trimOut: Long) {
		this.trimOut = trimOut
	}

	/**
	 * Example: timeCodeIn 1000000, safeTrimIn 5000 and time 1010000 give 1010000 - 1000000 - 5000
	 * = 5000. A result of exactly 0 becomes 1, which still passes the 1 <= time check in
	 * initialSeek.
	 */
	fun timeAbsoluteToRelative(time: Long): Long {
		val rebased = time - timeCodeIn.time - safeTrimIn
		return if (rebased == 0L) 1L else rebased
	}

	/**
	 * Waits for the first BUFFERING state, then seeks to the deep link if it lies within
	 * 1..duration. With no deep link, an on-demand stream with a trim seeks to the trim start
	 * instead. Example: relative deep link 30000, safeTrimIn 5000 and duration 60000 seek to
	 * untrimmed 35000. After a seek, a second listener waits for the next BUFFERING before
	 * videoHasStarted; without a seek, drawing is allowed at once.
	 */
	private fun initialSeek(streamingType: StreamingType, deepLink: Long?, deepLinkType: DeepLinkType)
	{
		stateChanged.unsubscribe(obj)
		stateChanged.subscribeCompletion(obj) { newState ->
			if (newState.first == State.BUFFERING) {
				stateChanged.unsubscribe(obj)
				var startPositionMs: Long? = null
				if (deepLink != null) {
					val time : Long = if (deepLinkType == DeepLinkType.ABSOLUTE) this.timeAbsoluteToRelative(deepLink) else deepLink
					if (1 <= time && duration >= time)
						startPositionMs = time + safeTrimIn
				} else if(safeTrimIn != 0L && streamingType == StreamingType.ON_DEMAND) {
					startPositionMs = 0L + safeTrimIn
				}
				if (startPositionMs != null) {
					seekToUntrimmed(startPositionMs)
					// Returns when dispose has already run, so no listener is attached to disposed
					// events.
					if (disposed)
						return@subscribeCompletion

					// We do a second subscribe for the next BUFFERING
					stateChanged.subscribe(obj) {
						if (it.first == State.BUFFERING) {
							stateChanged.unsubscribe(obj)
							Logger.debug("Player went out of BUFFERING again")
							videoHasStarted()
						}
					}
				} else {
					videoHasStarted()
				}
			}
		}
	}

	/**
	 * Seeks immediately rather than waiting for BUFFERING, uses raw trimIn with no range check,
	 * and keys its listener on a fresh local object.
	 */
	private fun initialSeekFast(streamingType: StreamingType, deepLink: Long?, deepLinkType: DeepLinkType) {
		val obj = Any()
		var startPositionMs: Long? = null
		if (deepLink != null) {
			val time : Long = if (deepLinkType == DeepLinkType.ABSOLUTE) this.timeAbsoluteToRelative(deepLink) else deepLink
			startPositionMs = time + trimIn
		} else if(trimIn != 0L && streamingType == StreamingType.ON_DEMAND) {
			startPositionMs = 0L + trimIn
		}

		if (startPositionMs != null)
		{
			currentPlayer.seekTo(startPositionMs)

			stateChanged.subscribe(obj) {
				if (it.first == State.BUFFERING) {
					stateChanged.unsubscribe(obj)
					Logger.debug("Player went out of BUFFERING again")
					videoHasStarted()
				}
			}
		}
		else
		{
			videoHasStarted()
		}
	}

	/**
	 * The value is divided by 1000 before saving, e.g. 2500000 is stored as 2500, which
	 * receiveBitratePreferences reads back as a starting Kbps value. Null, zero and negative
	 * values are ignored.
	 */
	private fun onBitrateChanged(bitrate: Long?) {
		if (bitrate != null && bitrate > 0) {
			val sharedPrefs = preferencesService.sharedPreferences
			sharedPrefs.edit().putInt("videoBitrate", (bitrate / 1000).toInt()).apply()
		}
	}

	private  fun onManifestParsed(manifest: String?)
	{
		// An empty license URL counts as missing, so the manifest string is used in its place.
		var url = drmData?.licenseUrl?.ifEmpty { null }
		if (url == null) {
			url = manifest
		}
		if (url != null) {
			basicPlayer.drmCallbackInit(url, drmData?.token)
		}
	}

	/**
	 * Set once playback passes the trimmed end; play() refuses to run until seekTo or reset clears
	 * it.
	 */
	private var endByTrimOut = false

	fun currentTimeAbsolute(): Date {
		return Date(timeCodeIn.time + currentTime + safeTrimIn)
	}

	/**
	 * Maps the player's state to played, paused or stopped events, with none for BUFFERING. While
	 * endByTrimOut is set, every change also fires videoStopped first. The pair is then re-emitted
	 * on stateChanged, which initialSeek listens to.
	 */
	private fun onStateChange(oldState: State, newState: State) {
		if (endByTrimOut)
			videoStopped.trigger(currentTime)

		when (newState) {
			State.PLAYING -> {
				videoPlayed.trigger(currentTime)
			}
			State.PAUSED -> {
				videoPaused.trigger(currentTime)
			}
			State.BUFFERING -> {

			}
			else -> {
				videoStopped.trigger(currentTime)
			}
		}

		stateChanged.trigger(Tuple.Tuple2(oldState, newState))
	}

	private fun onTimeChanged(time: Long) {
		val current = this.currentTime
		currentTimeChange.trigger(current)

		setMaxTimeReach(current, false)

		// A 500 ms tolerance past the trimmed duration applies only once drawing is allowed; e.g.
		// with duration 60000, a time of 60501 pauses and flags the trim end.
		if (safeToDraw && current > duration + 500) {
			endByTrimOut = true
			pause()
		}
	}

	/**
	 * Each observable property below fires its event only when the value actually changes.
	 */
	var streamingType: StreamingType? by Delegates.observable<StreamingType?>(null) { _, old, new ->
		if (old != new)
			streamingTypeChanged.trigger(new)
	}

	var error: DivaException? by Delegates.observable<DivaException?>(null) { _, old, new ->
		if (old != new) {
			errorChanged.trigger(new)
		}
	}

	var safeToDraw: Boolean by Delegates.observable(false) { _, old, new ->
		if (old != new) {
			safeToDrawChanged.trigger(new)
		}
	}

	/**
	 * Only muteUpdate assigns this; the setter turns it into player volume 0 or 1.
	 */
	private var mute :Boolean = false
		set(value) {
			field = value
			currentPlayer.volume = if (value) 0f else 1f
		}

	/**
	 * The change event fires only on a real change, but muteUpdate runs on every assignment.
	 */
	var mutedForce :Boolean = false
		set(value) {
			val old = field
			field = value
			if (old != value) {
				muteForceChange.trigger(value)
			}
			muteUpdate()
		}


	var ccTracks: List<TextTrack> by Delegates.observable(listOf()) { _, old, new ->
		if (old != new) {
			Logger.debug(new)
			ccTracksChange.trigger(new)
		}
	}


	/**
	 * Example with LIVE_MAX_OFFSET 40000: player duration 100000 and position 50000 give offset
	 * 50000, so LIVE_ASYNC; at position 70000 the offset of 30000 gives LIVE_SYNC. On-demand
	 * streams are never reclassified.
	 */
	private fun streamingTypeUpdate() {

		if (streamingType != StreamingType.ON_DEMAND && stateToResume == null) {
			val offset = this.currentPlayer.duration - this.currentPlayer.currentTime
			Logger.debug("Live offset " + offset + " (" + this.currentPlayer.currentTime + " - " + this.currentPlayer.duration + ")")


			if (offset >= LIVE_MAX_OFFSET )
				streamingType = StreamingType.LIVE_ASYNC
			else
				streamingType = StreamingType.LIVE_SYNC
		}

	}

	/**
	 * While an error is set, safeToDraw stays false.
	 */
	internal fun videoHasStarted() {
        if(error != null) {
            return
        }
        Logger.debug("safe to draw")
        safeToDraw = true
    }

    /**
     * Uses this as the key, so it removes the listeners load attached; it must run before
     * chromecastMode switches currentPlayer.
     */
    fun currentPlayerUnsubscribe()
    {
	    currentPlayer.currentTimeChanged.unsubscribe(this)
	    currentPlayer.durationChanged.unsubscribe(this)
	    currentPlayer.stateChanged.unsubscribe(this)
	    currentPlayer.errorChanged.unsubscribe(this)
	    currentPlayer.videoBitrateChanged.unsubscribe(this)
	    currentPlayer.ccTracksChange.unsubscribe(this)
    }
	/**
	 * The current player is stopped only outside chromecast mode, but both players are disposed
	 * either way.
	 */
	override fun dispose() {
		super.dispose()

		activityService.onStart.unsubscribe(this)
		activityService.onPause.unsubscribe(this)
		activityService.onResume.unsubscribe(this)
		activityService.onStop.unsubscribe(this)
		activityService.onDestroy.unsubscribe(this)
		activityService.onConfigurationChanged.unsubscribe(this)

		currentPlayerUnsubscribe()

		videoPlayed.dispose()
		videoPaused.dispose()
		videoStopped.dispose()
		streamingTypeChanged.dispose()
		currentTimeChange.dispose()
		durationChange.dispose()
		stateChanged.dispose()
		errorChanged.dispose()
		safeToDrawChanged.dispose()
		playRequest.dispose()
		pauseRequest.dispose()
		seekRequest.dispose()
		maxTimeReachChange.dispose()
		muteForceChange.dispose()

		if(!chromecastMode)
			stop()

		basicPlayer.dispose()
		chromecastPlayer.dispose()

		disposed = true
	}

	/**
	 * A trim larger than the player's duration yields 0, so while the player reports a duration of
	 * 0 or less, any positive trim is ignored.
	 */
	val safeTrimIn : Long
		get() {
			val d = durationUntrimmed
			val t = trimIn
			return if (t > d)
				0
			else
				t
		}

	val safeTrimOut : Long
		get() {
			val d = durationUntrimmed
			val t = trimOut
			return if (t > d)
				0
			else
				t
		}

	val durationUntrimmed: Long
		get() {
			return (currentPlayer.duration)
		}

	val currentTimeUntrimmed: Long
		get() {
			return (currentPlayer.currentTime)
		}

	val audioBitrate: Long?
		get() = currentPlayer.audioBitrate

	val videoBitrate: Long?
		get() = currentPlayer.videoBitrate

	/**
	 * For 24/7 content, play always jumps to the live edge instead of resuming in place.
	 */
	fun play() {
		if(endByTrimOut) {
			return
		}
		if(!canPlay) {
			return
		}
		playRequest.complete()

		if (videoData.is24_7())
			goToLive()
		else
			currentPlayer.play()
	}

	@JvmOverloads
	fun pause(silent: Boolean = false) {
		if(!silent) {
			pauseRequest.complete()
		}

		currentPlayer.pause()
	}
	private val playRequest = Event0()
	fun playRequest(): Event0 {
		return playRequest
	}
	private val pauseRequest = Event0()
	fun pauseRequest(): Event0 {
		return pauseRequest
	}
	private val seekRequest = Event<Long>()
	fun seekRequest(): Event<Long> {
		return seekRequest
	}

	private val videoPlayed = Event<Long>()
	private val videoPaused = Event<Long>()
	private val videoStopped = Event<Long>()

	/**
	 * Sets volume directly, bypassing the private mute flag, so the next muteUpdate can override
	 * it.
	 */
	fun mute(muted: Boolean) {
		if (muted)
			currentPlayer.volume = 0f
		else
			currentPlayer.volume = 1f
	}
	var multicamMode = false
		set(value) {
			field = value
			muteUpdate()
		}

	/**
	 * Muted when forced, or in multicam mode while not casting.
	 */
	fun muteUpdate(){
		mute = (multicamMode && !this.chromecastMode)|| mutedForce
	}

	val streamingTypeChanged = Event<StreamingType?>()
	fun videoModeChanged(): Event<StreamingType?> {
		return streamingTypeChanged
	}

	private val currentTimeChange = Event<Long>()
	fun videoTimeUpdated(): Event<Long> {
		return currentTimeChange
	}


	private val durationChange = Event<Long>()
	fun videoDurationUpdated(): Event<Long> {
		return durationChange
	}

	val stateChanged = Event<Tuple.Tuple2<State, State>>()
	internal val errorChanged = Event<DivaException?>()
	fun videoError(): Event<DivaException?> {
		return errorChanged
	}

	val safeToDrawChanged = Event<Boolean>()
	fun safeToDraw(): Event<Boolean> {
		return safeToDrawChanged
	}

	val maxTimeReachChange = Event<Long>()
	/**
	 * Moves forward only, and only after safeToDraw, unless forced; forced calls may also move it
	 * backward.
	 */
	fun setMaxTimeReach(value: Long, forced: Boolean) {
		if (forced || (maxTimeReach < value && this.safeToDraw)) {
			maxTimeReach = value
			maxTimeReachChange.trigger(maxTimeReach)
		}
	}

	/**
	 * Acts only when the argument is false: it saves the state and whether the stream was
	 * live-synced, then pauses unless casting.
	 */
	fun goingToBackground(backgrounding: Boolean?) {

		if(backgrounding!!) {
			return
		}

		stateToResume = state
		seekToLiveOnResume = streamingType == StreamingType.LIVE_SYNC

		if(!chromecastMode) {
			pause()
		}
	}
	/**
	 * A saved PAUSED state nudges the position 1 ms and pauses. An explicit non-live save nudges
	 * and then plays, or pauses if continuosLiveError is set; when casting it only nudges.
	 * Otherwise, including when nothing was saved, it goes live or plays if seeking is inhibited.
	 * The saved values are cleared at the end.
	 */
	fun resumedFromBackground(sameMediaInfo: Boolean, continuosLiveError: Boolean) {
		if(activityService.applicationContext == null) {
			return
		}
		if(sameMediaInfo) {
			return
		}

		var resume = stateToResume == State.PAUSED
		var seekToLive = seekToLiveOnResume
		var pauseOnResume = continuosLiveError

		if(seekToLive == false || resume)
		{
			// Not going to live: nudge the position one millisecond forward
			if (currentPlayer.currentTime != 0L)
			{
					seekToUntrimmed(currentPlayer.currentTime + 1L)
			}

			if (resume)
				pause()
			else
			{
				if(!chromecastMode)
					if (pauseOnResume)
						pause()
					else
						play()
			}
		}
		else
		{
			if (!seekInhibited)
			{
				goToLive()
			} else {
				play()
			}
			muteUpdate()
		}

		seekToLiveOnResume = null
		stateToResume = null
	}

	val seekEnd = Event<Long>()

	fun seekEnd(): Event<Long> {
		return seekEnd
	}

    fun seekEndNotify(seekTime: Long) {
        seekEnd.trigger(seekTime)
    }

	/**
	 * On demand, the absolute time is rebased to relative and shifted by the trim. Otherwise the
	 * value is used directly as a player position: at or past the duration it goes live, and
	 * seekEnd is notified.
	 */
	fun seekToAbsolute(targetTime: Long?) {
		if (targetTime == null) {
			return
		}
		if (videoData.is24_7()) {
			return
		}
	 	if (seekInhibited) {
	 		return
		}

		if (streamingType == StreamingType.ON_DEMAND) {
			val tt = timeAbsoluteToRelative(targetTime)
			currentPlayer.seekTo(tt + safeTrimIn)
		} else {
			if (targetTime >= currentPlayer.duration)
				goToLive()
			else
				currentPlayer.seekTo(targetTime)
			seekEndNotify(targetTime)
		}
	}

	/**
	 * Example: date 1010000 with extraOffset 2000 rebases 1012000; a null offset adds nothing.
	 */
	fun seekToDate(targetDate: Date?, extraOffset: Long?) {
		val targetTime = extraOffset ?: 0L
		
		if (targetDate == null) {
			Logger.error("missing date")
			return
		}
		val absoluteTimecode = targetDate.time + targetTime
		val relativeTimecode = timeAbsoluteToRelative(absoluteTimecode)

		seekTo(relativeTimecode)
	}


	/**
	 * Clamps into the trimmed range and then adds the trim. Example: duration 60000, time 70000
	 * and safeTrimIn 5000 become 59900, and the player seeks to untrimmed 64900. A successful call
	 * also clears the trim-end flag so play works again.
	 */
	fun seekTo(time: Long) {
		var targetTime = time

		if (targetTime < 0) {
			targetTime = 0
		}

		if (targetTime >= duration) {
			targetTime = duration - 100
		}

		seekRequest.trigger(targetTime)

		val timeUntrimmed = targetTime + safeTrimIn
		Logger.debug("Seeking to " + timeUntrimmed + " of " + currentPlayer.duration + " (untrimmed values)")
		seekToUntrimmed(timeUntrimmed)

		if (endByTrimOut)
			endByTrimOut = false
	}

	/**
	 * Live streams notify seekEnd right after issuing the seek; on-demand streams do not.
	 */
	fun seekToUntrimmed(time: Long?) {
		if (time == null) {
			return
		}
		if (videoData.is24_7()) {
			return
		}
		if (seekInhibited) {
			return
		}

		if (streamingType == StreamingType.ON_DEMAND) {
			currentPlayer.seekTo(time)
		} else {
			if (time >= currentPlayer.duration)
				goToLive()
			else
				currentPlayer.seekTo(time)
			seekEndNotify(time)
		}
	}

    /**
     * Re-emits duration and time so listeners recompute with the new trim.
     */
    fun setTrim(trimIn: Long, trimOut: Long) {
        this.trimIn = trimIn
        this.trimOut = trimOut

        durationChange.trigger(duration)
        currentTimeChange.trigger(currentTime)
    }

	/**
	 * Reports the trimmed duration as the seek target, then lets the player jump to its live edge.
	 */
	fun goToLive() {
		seekRequest.trigger(duration)
		playRequest.complete()
		this.currentPlayer.seekToLive()
	}

	/**
	 * Example: player position 3000 with safeTrimIn 5000 reports 0, never a negative value.
	 */
	val currentTime : Long
		get()  {
			val diff = this.currentPlayer.currentTime - safeTrimIn
			return if(diff < 0)
                0
            else
				diff
		}

	/**
	 * Example: safeTrimIn 5000, trimOut 65000 and player duration 100000 give min(60000, 95000) =
	 * 60000.
	 */
	val duration : Long
		get() {
			if (currentPlayer.duration < 0)
				return 0
			else {
				val d = min(trimOut - safeTrimIn, currentPlayer.duration - safeTrimIn)
				return if (d < 0) 0 else d
			}
		}

	val currentPlayer : BasicPlayer
		get() = if (chromecastMode)  this.chromecastPlayer else this.basicPlayer

	val state: State
		get() = currentPlayer.state

    //region time translation


	fun timeToAbsolute(time: Long): Date {
        // Inverse of timeAbsoluteToRelative, without its 0-to-1 adjustment.
        return Date(timeCodeIn.time + time + safeTrimIn)
    }

    //endregion

	var canPlay = true

    /**
     * Order matters: the old player's listeners are removed before chromecastMode changes, and the
     * new player is subscribed before openUrl so its first callbacks are seen. initialSeek runs
     * last.
     */
    @JvmOverloads
    fun load(videoUrl: String, currentFormat: Format?, drmData: DRMData?, streamingType: StreamingType, autoPlay: Boolean = true, deepLinkType: DeepLinkType = DeepLinkType.RELATIVE, deepLink: Long? = null, chromecastMode: Boolean = false, metadata: ChromecastMetadata? = null) {
		Logger.debug("Opening $videoUrl")

        safeToDraw = false

		// An empty URL is replaced by the invalid video source's URI rather than passed on.
		val url = if (videoUrl.isEmpty()) VideoSource.invalid().uri else videoUrl

		this.drmData = drmData
        this.currentFormat = currentFormat
        this.streamingType = streamingType

		currentPlayerUnsubscribe()

		this.chromecastMode = chromecastMode

        this.currentPlayer.videoBitrateChanged.subscribeCompletion(this) { onBitrateChanged(it) }
		// safeToDraw was just cleared, so this call leaves maxTimeReach unchanged.
		setMaxTimeReach(currentTime, false)
		currentPlayer.currentTimeChanged.subscribe(this) {
			streamingTypeUpdate()
			onTimeChanged(it)
			currentTimeChange.trigger(currentTime)
		}
		currentPlayer.durationChanged.subscribe(this) {
			streamingTypeUpdate()
			onTimeChanged(it)
			durationChange.trigger(duration)
		}
		currentPlayer.stateChanged.subscribe(this) {
			onStateChange(it.first, it.second)
		}
		currentPlayer.errorChanged.subscribe(this) {
			error = it
		}

		currentPlayer.ccTracksChange.subscribe(this) {
			ccTracks = currentPlayer.ccTracks
		}
		// Pushes starting values so listeners are current before the new stream reports anything.
		durationChange.trigger(duration)
		ccTracks = currentPlayer.ccTracks
		error = null

        // When casting, the local player is paused and the cast metadata is set, falling back to
        // empty metadata.
        if (chromecastMode) {
            basicPlayer.pause()
            chromecastPlayer.chromecastMetadata = metadata ?: ChromecastMetadata.empty()
        }

		currentPlayer.audioTrack = audioTrack ?: ""
		currentPlayer.ccTrackSelected = ccTrack ?: ""
		currentPlayer.openUrl(url, currentFormat ?: Format.HLS)

		if (autoPlay) {
			currentPlayer.play()
		}
		muteUpdate()

        // Seek initializations
        initialSeek(streamingType, deepLink, deepLinkType)
    }

    /**
     * A saved value of 0 means nothing is stored, so the configured starting bitrate is used
     * instead.
     */
    fun receiveBitratePreferences(bitratePreferences: BitratePreferences) {

        this.basicPlayer.maxBitrateKbps = bitratePreferences.maxBitrateKbps
        this.basicPlayer.minBitrateKbps = bitratePreferences.minBitrateKbps
        if(bitratePreferences.useLastBitrateUsedAsStartingBitrate ?: false) {
            val sharedPrefs = this.preferencesService.sharedPreferences
            val savedBitrate = sharedPrefs.getInt("videoBitrate", 0)
            this.basicPlayer.startingBitrateKbps = if (savedBitrate == 0) bitratePreferences.startingBitrateKbps else savedBitrate
        } else {
            this.basicPlayer.startingBitrateKbps = bitratePreferences.startingBitrateKbps
        }
    }

    fun receiveRecommendationState(value: Boolean) {
        this.chromecastPlayer.receiveRecommendationState(value)
    }

    /**
     * When the source offset differs and bypassGap is set, maxTimeReach is shifted by the gap
     * between the old and new start points. Example: old timecode 1000000 + trim 2000 and new
     * 990000 + 2000 add 10000.
     */
    fun receiveVideodata(model: VideoDataModel?, videoData: VideoDataModel, bypassGap: Boolean) {
		this.videoData = videoData

		this.chromecastPlayer.receiveVideodata(model, videoData)

		val date = TimeAbsolute.parse(videoData.timeCodeInWithOffset)
		this.timeCodeIn = date ?: Date(0)

		if (model != null && bypassGap && model.preferredVideoSource.offset != videoData.preferredVideoSource.offset) {
			var delta = (TimeAbsolute.parse(model.timeCodeInWithOffset) ?: Date(0)).time + model.triminWithOffset
			delta -= ((TimeAbsolute.parse(videoData.timeCodeInWithOffset) ?: Date(0)).time + videoData.triminWithOffset)
			setMaxTimeReach(maxTimeReach+delta,true)
        }
    }

    val ccTracksChange = Event<List<TextTrack>>()

	val muteForceChange = Event<Boolean>()


	/**
	 * Clearing safeToDraw first stops onTimeChanged's trim-end check from firing during shutdown.
	 */
	fun stop() {
        safeToDraw = false

        pause()

        currentPlayer.stop()
    }

	/**
	 * Clears the flags that make play() return early.
	 */
	fun reset() {
		endByTrimOut = false
		canPlay = true
	}

	/**
	 * Setting ON_DEMAND here fires streamingTypeChanged, since the value moves from null.
	 */
	init {
		if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
			CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER)
		}
		basicPlayer = BasicExoPlayer(activityService.applicationContext!!)
		chromecastPlayer = ChromecastPlayer(activityService.applicationContext!!)
		streamingType = StreamingType.ON_DEMAND
		basicPlayer.manifestParsed.subscribe(this) { onManifestParsed(it) }
	}
}
