/*
 * Chooses which play-by-play alert is shown as currentPbp, one at a time. receiveSettings must run
 * first with a non-blank alerts path: it subscribes to the poller, whose data replaces the alerts
 * list, and to a timer. Until then, start returns early. Each 1000 ms tick runs currentPbpUpdate,
 * which does nothing while an alert is shown. Otherwise it shows a pending alertBack, or searches
 * the polled alerts on the background handler with first and publishes the match on the main
 * handler.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsAlertsModel
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyAlert
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayItemType
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Timer

import java.util.Date
import java.util.HashSet
import kotlin.properties.Delegates

class AlertsService(val stringResolverService: StringResolverService): DivaService {
    override var disposables: List<Disposable> = listOf()
    private val poller: AlertsProvider = AlertsProvider(stringResolverService)
    var alertBack: PlayByPlay? = null

    private var alerts: List<PlayByPlay> = listOf()
    private var blacklist: HashSet<String> = HashSet()
    private var settings: SettingsAlertsModel? = null
    private var eventId: String? = null

    val handlers by lazy { DivaHandlers() }

    /**
     * currentPbpChange fires only on a real change, so setting null when already null notifies
     * nobody.
     */
    var currentPbp: PlayByPlay? by Delegates.observable<PlayByPlay?>(null) { property, oldValue, newValue ->
        if (oldValue != newValue) {
            currentPbpChange.trigger(Pair(oldValue, newValue))
        }
    }
    val currentPbpChange: Event<Pair<PlayByPlay?, PlayByPlay?>> = Event()
    val currentPbpUpdateTask = Timer()

    fun backAlertInvalidate() {
        // Returns when nothing is shown or the body is not an alert, so only a shown back alert is
        // cleared.
        val body = currentPbp?.body as? PlayByPlayBodyAlert ?: return
        if (PlayByPlayBodyAlert.isAlertBack(body)) {
            currentPbp = null
        }
    }

    fun backAlertShowIfNeeded() {
        // A one-shot check 1000 ms later on the main handler, separate from the repeating timer,
        // so a queued alertBack can appear even when the timer was never started.
        handlers.main.postDelayed({ currentPbpUpdate() }, 1000)
    }

    fun currentPbpInvalidate() {
        currentPbp = null
    }

    override fun dispose() {
        super.dispose()

        handlers.dispose()
        stop()
        currentPbp = null
        // Empties the blacklist, so alerts shown before disposal could be picked again by a reused
        // instance.
        reset()
        poller.dataChange.unsubscribe(this)
        currentPbpUpdateTask.event.unsubscribe(this)
    }

    fun receiveSettings(settings: SettingsAlertsModel) {
        // A blank path leaves settings null and subscribes nothing, so later start and
        // timer-driven updates do nothing.
        if (!settings.alertsPath.trim().isEmpty()) {
            this.settings = settings
            poller.dataChange.subscribe(this, { receiveAlerts(it) })
            currentPbpUpdateTask.event.subscribe(this, { currentPbpUpdate() })
        }
    }

    fun receiveVideoData(videoData: VideoDataModel) {
        eventId = videoData.eventId

        // An empty id is stored as null, the value first treats as having no current event.
        if (eventId.isNullOrEmpty()) {
            eventId = null
        }
    }

    fun start() {
        val settings = this.settings
        settings ?: return

        poller.start(settings.alertsPath, settings.pollingInterval)
        currentPbpUpdateTask.start(1000L)
    }

    fun stop() {
        poller.stop()
        currentPbpUpdateTask.stop()
    }

    private fun currentPbpUpdate() {
        Logger.debug("may update current pbp")

        // A shown alert blocks any new one until it is cleared by an invalidate call or disposal.
        if (currentPbp != null) return

        val settings = this.settings
        val alerts = this.alerts
        val blacklist = this.blacklist
        val eventId = this.eventId

        settings?: return
        // A pending back alert takes priority over polled alerts
        alertBack?.let { it ->
            currentPbp = it
            alertBack = null
            return
        }

        // The background search gets a copy, because the main handler adds to the live set.
        val blacklistSnapshot = HashSet(blacklist)

        handlers.background.post {
            val pbp = first(alerts, settings.delayTime, Date().time, blacklistSnapshot, eventId) ?: return@post

            handlers.main.post {
                // Blacklisting the id means this alert is never chosen again, even after it is
                // cleared.
                blacklist.add(pbp.id)
                currentPbp = pbp
            }
        }
    }

    private fun receiveAlerts(alerts: List<PlayByPlay>) {
        Logger.debug("may update alerts")

        this.alerts = alerts
    }

    private fun reset() {
        stop()

        blacklist = HashSet()
        alerts = listOf()
    }

    companion object {
        /**
         * Returns the first candidate in list order whose window is open. For example, timecode
         * 10000, delay 2000 and validity 5000 match only for currentTime 12000 through 17000, and
         * only when the id is not blacklisted and the body's eventId differs from the current
         * event.
         */
        fun first(candidates: List<PlayByPlay>, delay: Long, currentTime: Long, blacklist: HashSet<String> = HashSet(), eventId: String? = null): PlayByPlay? {
            return candidates.firstOrNull {
                val timeWithDelay = it.timecode.time + delay
                if (currentTime < timeWithDelay) return@firstOrNull false

                val body = it.body as? PlayByPlayBodyAlert ?: return@firstOrNull false
                if (currentTime > timeWithDelay + body.validity) return@firstOrNull false
                if (eventId == body.eventId) return@firstOrNull false

                !blacklist.contains(it.id)
            }
        }

        fun backAlert(videoId: String, videoTitle: String, videoTime: Long): PlayByPlay {
            val body: PlayByPlayBodyAlert = PlayByPlayBodyAlert(PlayByPlayBodyAlert.BACK_TYPE, "Go Back FTW", videoTitle, "", videoTime, videoId, "", Long.MAX_VALUE)
            // Uses a fixed id and the current time as the timecode.
            return PlayByPlay("alertback_id", Date(), PlayByPlayItemType.ALERT, "", body)
        }
    }
}
