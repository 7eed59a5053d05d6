/*
 * Loads video data from a ready model, a raw response string or an HTTP GET of a settings URL, and
 * applies the locale, preferred-source choice and the preprocessor before storing it. Each
 * assignment to videoData or videoDataError fires the matching event. init stores the settings and
 * either polls once (interval 0) or builds a TimerEx whose ticks call poll. The timer runs only
 * while the interval is nonzero, the service is not in background and canPoll is true, and
 * backgroundMode and canPoll check this again. dispose stops the timer, the events and any request
 * still running.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.exceptions.DivaException
import com.renrovo.divaandroidlib.exceptions.DownloadException
import com.renrovo.divaandroidlib.exceptions.ErrorData
import com.renrovo.divaandroidlib.exceptions.ParsingException
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsParameterModel
import com.renrovo.divaandroidlib.parsers.VideoDataParser
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.TimerEx
import com.renrovo.divaandroidlib.web.Http
import java.io.IOException
import kotlin.properties.Delegates
import okhttp3.Call
import okhttp3.Response

class VideoDataService(
    private var videoDataErrorData: ErrorData? = null
) : DivaService {
    private var videoDataURL: SettingsParameterModel? = null
    private var pollingInterval: Long = 0
    private var background: Boolean = false
    private var canPoll: Boolean = true
    private var timerEventsUpdater: TimerEx? = null
    private var preferredSources: List<String>? = null
    private var preferredLocale:String = ""
    private var call: Call? = null

    override var disposables: List<Disposable> = listOf()

    var preprocessor: (vd: VideoDataModel) -> VideoDataModel = { vd -> vd }

    val videoDataChange: Event<Pair<VideoDataModel?, VideoDataModel>> = Event()
    /**
     * Fires only for a non-null new value, so clearing it (as dispose does) reaches no listener;
     * old is null on the first load.
     */
    var videoData: VideoDataModel? by Delegates.observable(null, { _, old, new ->
        new?.let {
            videoDataChange.trigger(old to it)
        }
    })

    val videoDataErroChange: Event<DivaException?> = Event()
    /**
     * Fires on every assignment, null included, so listeners also see an error being cleared.
     */
    var videoDataError: DivaException? by Delegates.observable(null, { _, _, new ->
        videoDataErroChange.trigger(new)
    })

    private fun pollingDisabledBySettings(): Boolean = pollingInterval == 0L

    private fun resetPolling(start: Boolean = true) {
        // Stopping takes priority; start = false only stops the timer from being started and never
        // stops it.
        if (pollingDisabledBySettings() || background || !canPoll) {
            stopPolling()
        } else if (start) {
            startPolling()
        }
    }

    private fun startPolling() {
        timerEventsUpdater?.start()
    }

    private fun stopPolling() {
        timerEventsUpdater?.stop()
    }

    @JvmOverloads
    fun init(videoDataUrl: SettingsParameterModel, interval: Int, preferredSources: List<String>, preferredLocale: String = "") {
        videoDataURL = videoDataUrl
        pollingInterval = interval.toLong()
        this.preferredSources = preferredSources
        this.preferredLocale = preferredLocale.trim()
        canPoll = true
        Logger.debug("Polling interval $interval")
        // Disposes any timer left from an earlier init, so a second init does not leave an old
        // timer calling poll.
        timerEventsUpdater?.dispose()
        if (pollingDisabledBySettings()) {
            poll()
        } else {
            timerEventsUpdater = TimerEx(interval)
            // Subscribed with this as the key, which dispose uses to unsubscribe.
            timerEventsUpdater?.timerTick?.subscribeCompletion(this, { poll() })
            resetPolling()
        }
    }

    fun initWithVideoDataModel(newVideoData: VideoDataModel, preferredSources: List<String>, preferredLocale: String = "") {
        this.preferredLocale = preferredLocale.trim()
        this.preferredSources = preferredSources
        try {
            // Any exception from locale, source selection or preprocessor becomes a
            // ParsingException, and videoData keeps its previous value.
            videoData = newVideoData
                .withLocale(this.preferredLocale)
                .withPreferredVideoSource(preferredSources, preferredSources, false, false)
                .let(preprocessor)
        } catch (e: Exception) {
            e.printStackTrace()
            videoDataError = ParsingException(e, videoDataErrorData)
        }
    }

    /**
     * Runs wholly on the caller's thread, unlike poll, so listeners are called there too; with no
     * earlier init the source list is empty.
     */
    fun loadResponseContentSync(responseContent: String){
        try {
            val videoDataParser = VideoDataParser(responseContent)
            videoData = videoDataParser
                .parse()
                .withLocale(preferredLocale)
                .withPreferredVideoSource(preferredSources ?: listOf(), preferredSources ?: listOf(), false, false)
                .let(preprocessor)
        } catch (e: Exception) {
            e.printStackTrace()
            videoDataError = ParsingException(e, videoDataErrorData)
        }
    }

    private fun poll() {
        // A missing setting or a blank resolved URL becomes an empty string and is reported as an
        // error without any request.
        val url = this.videoDataURL?.resolvedValue?.trim() ?: ""
        Logger.debug("GET $url")

        if (url.isEmpty()) {
            videoDataError = DivaException(message = "url must be valorized")
            return
        }
        // The callback checks its own call: a fast answer can arrive before `call` holds it
        var own: Call? = null
        own =
            Http.get(url, { exc: IOException?, resp: Response?, respBody: String? ->
            if (own?.isCanceled() == true) {
                return@get
            }
            if (exc != null) {
                DivaHandlers.main.post {
                    videoDataError = DownloadException(exc, videoDataErrorData)
                }
                return@get
            }
            if (!Http.responseValidate(resp)) {
                DivaHandlers.main.post {
                    videoDataError = DownloadException(resp?.message(), videoDataErrorData)
                }
                return@get
            }
            try {
                val videoDataParser = VideoDataParser(respBody ?: "")
                // Parsing and source selection run on the callback's thread; only the preprocessor
                // and the assignments are posted.
                val videoDataParsed = videoDataParser
                .parse()
                .withLocale(preferredLocale)
                .withPreferredVideoSource(preferredSources ?: listOf(), preferredSources ?: listOf(), false, false)

                // The preprocessor runs on the main thread
                DivaHandlers.main.post {
                    videoData = preprocessor.invoke(videoDataParsed)
                }
            } catch (ex: Exception) {
                DivaHandlers.main.post {
                    ex.printStackTrace()
                    videoDataError = ParsingException(ex, videoDataErrorData)
                }
            }
        }, false)
        // Keeps only the newest request, so cancel reaches only the call from the latest poll.
        call = own
    }

    fun preprocess() {
        videoData?.let {
            // Only preferredVideoSource is copied back from the preprocessor's result, and the
            // current model is changed in place, so videoDataChange does not fire.
            videoData?.preferredVideoSource = preprocessor.invoke(it).preferredVideoSource
        }
    }

    fun backgroundMode(background: Boolean) {
        this.background = background

        // Leaving background restarts the timer if the interval and canPoll allow it.
        resetPolling()
    }

    fun canPoll(canPoll: Boolean, start: Boolean = true) {
        this.canPoll = canPoll
        resetPolling(start)
    }

    fun cancel() {
        call?.cancel()
    }

    override fun dispose() {
        super.dispose()
        timerEventsUpdater?.timerTick?.unsubscribe(this)
        timerEventsUpdater?.dispose()
        preprocessor = { vd -> vd}
        videoDataChange.dispose()
        videoDataErroChange.dispose()
        videoData = null
        videoDataError = null
        // Marks the call as cancelled, so a callback still pending returns at its isCanceled
        // check.
        call?.cancel()
        call = null
    }
}
