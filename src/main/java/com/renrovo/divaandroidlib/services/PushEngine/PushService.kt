/*
 * Turns push settings, video metadata and playback times into observable lists of play-by-play
 * items for a time window, plus overlay data for overlay tracks. receiveSettings only stores
 * settings. receiveVideoData decides whether the service is enabled, then configFetch loads a
 * configuration and pollingStart creates PushCollection pollers. Each poller callback parses its
 * items and then calls dataRefresh, which derives the timeline, commentary, chapter, highlight and
 * score values; each observed property raises its Event when the new value differs.
 * receiveVideoTime and updateCurrentChapter rerun dataRefresh, and the overlay poller drives
 * overlayTracksUpdate, so settings must arrive before video data for enablement to pass.
 */
package com.renrovo.divaandroidlib.services.PushEngine

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.ChapterModel
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsBehaviourModel
import com.renrovo.divaandroidlib.models.settings.SettingsDataOverlayModel
import com.renrovo.divaandroidlib.models.settings.SettingsHighlightsModeModel
import com.renrovo.divaandroidlib.models.settings.SettingsPushEngineModel
import com.renrovo.divaandroidlib.models.settings.SpoilerMode
import com.renrovo.divaandroidlib.services.DivaService
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.ui.HighlightsMode
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import com.renrovo.divaandroidlib.web.Http
import java.util.Date
import kotlin.properties.Delegates
import okhttp3.Call
import org.json.JSONArray
import org.json.JSONException

/**
 * As a DivaService, teardown goes through dispose, which stops requests and pollers before
 * clearing data and disposing events.
 */
class PushService(val resolver: StringResolverService) : DivaService {

    private var config: PushConfig? = null
    private var pushSettings: SettingsPushEngineModel? = null
    private var behaviourSettings: SettingsBehaviourModel? = null
    private var highlightsSettings: SettingsHighlightsModeModel? = null
    private var overlaySettings: SettingsDataOverlayModel? = null
    /**
     * These three values are added directly to Date millisecond values, so they act as millisecond
     * offsets; they are null until receiveVideoTime first runs.
     */
    private var videoDuration: Long? = null
    private var videoMaxTimeReach: Long? = null
    private var videoCurrentTime: Long? = null
    private var videoData: VideoDataModel? = null
    private var currentChapter: ChapterModel? = null
    /**
     * Holds the in-flight configuration call so configFetchCancel can abort it; the response
     * handler sets it back to null.
     */
    private var configRequest: Call? = null
    private var editorialCollection: PushCollection? = null
    private var playByPlayCollection: PushCollection? = null
    private var overlayCollection: PushCollection? = null
    override var disposables: List<Disposable> = emptyList()
    /**
     * Raw parsed lists, replaced wholesale by the editorial and play-by-play poller callbacks and
     * merged by dataRefresh outside highlight mode.
     */
    var editorialItems: List<PlayByPlay> = emptyList()
    var playByPlayItems: List<PlayByPlay> = emptyList()

    /**
     * Observable delegates compare old and new with equals, so assigning a list with the same
     * contents raises no event, and only real changes reach subscribers.
     */
    var highlightsItems: List<PlayByPlay>? by Delegates.observable<List<PlayByPlay>?>(null) { _, oldValue, newValue ->
        if (oldValue != newValue) highlightsItemsChange.trigger(newValue)
    }

    var scoreItem: PlayByPlay? by Delegates.observable<PlayByPlay?>(null) { _, oldValue, newValue ->
        if (oldValue != newValue) scoreChange.trigger(newValue)
    }

    var timelineItems: List<PlayByPlay> by Delegates.observable(emptyList()) { _, oldValue, newValue ->
        if (oldValue != newValue) timelineItemsChange.trigger(newValue)
    }

    var timelineEnabled: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) timelineEnabledChanged.trigger(newValue)
    }

    var commentaryItems: List<PlayByPlay> by Delegates.observable(emptyList()) { _, oldValue, newValue ->
        if (oldValue != newValue) commentaryItemsChange.trigger(newValue)
    }

    var commentaryMostImportantItems: List<PlayByPlay> by Delegates.observable(emptyList()) { _, oldValue, newValue ->
        if (oldValue != newValue) commentaryMostImportantItemsChange.trigger(newValue)
    }

    /**
     * Kept private, so chapters reach consumers only through chapterItemsChange.
     */
    private var chapterItems: List<PlayByPlay> by Delegates.observable(mutableListOf()) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            chapterItemsChange.trigger(newValue)
        }
    }

    /**
     * Sorted by timeCode in the overlay callback, which lets overlayTrackUpdate take the last
     * matching item as the latest one.
     */
    var overlayItems: List<DataOverlay> = emptyList()

    private val handlers = DivaHandlers()

    // event
    val scoreChange = Event<PlayByPlay?>()
    val timelineItemsChange = Event<List<PlayByPlay>>()
    val timelineEnabledChanged = Event<Boolean>()
    val commentaryItemsChange = Event<List<PlayByPlay>>()
    val highlightsItemsChange = Event<List<PlayByPlay>?>()
    val commentaryMostImportantItemsChange = Event<List<PlayByPlay>>()
    val chapterItemsChange = Event<List<PlayByPlay>>()

    private var highlightsMode: HighlightsMode = HighlightsMode.NONE

    /**
     * The menu track is updated alongside every entry of overlayTracks in overlayTracksUpdate, but
     * dataClear clears it rather than removing it.
     */
    var overlayTrackMenu: OverlayTrackMenu = OverlayTrackMenu(resolver)
    var overlayTracks: MutableList<OverlayTrack> = mutableListOf()

    /**
     * True only when a score item exists and score is not ruled out: missing video data or
     * capabilities, or score == true, defer to scoreItem; capabilities with score false or null
     * give false.
     */
    private val hasOpponent : Boolean
        get() {
            val caps = videoData?.capabilities
            if(videoData == null || caps == null || caps.score == true){ return scoreItem != null }
            return false
        }

    companion object Utils {
        /**
         * Null and empty names both count as a disabled collection.
         */
        fun isCollectionEnabled(collection: String?): Boolean {
            return if (collection == null) {
                false
            }
            else {
                collection != ""
            }
        }

        /**
         * Swallows any Exception, prints its stack trace and returns null, so with mapNotNull a
         * single unparsable item is dropped instead of failing the whole batch.
         */
        fun <T> maybe(fn: () -> T): T? {
            return try {
                fn()
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }

    /**
     * Chapters are kept only when the end offset is positive; for example CHAPTER_NOT_SPOILED with
     * maxTimeReach 0 puts the end equal to currentTime and clears the list. In highlight mode the
     * predicate is always false, so the list is empty either way.
     */
    private fun generateChaptersData(data: List<PlayByPlay>, currentTime: Date) {
        val chaptersDate = getChaptersFilterEndDate(currentTime)
        if (chaptersDate > currentTime) {
            val chapters = data.filter { it.body is PlayByPlayBodyChp }
            chapterItems = chapters.filter { it.timecode <= chaptersDate && !isHighlightMode() }.toList()
            return
        } else {
            chapterItems = mutableListOf()
        }
    }

    /**
     * The mode string separates entries: "L" without "M" is ordinary commentary, "L" with "M" is
     * most important, and both use an inclusive window.
     */
    private fun generateCommentaryData(data: List<PlayByPlay>, filterStart: Date, filterEnd: Date) {
        val commentary = data.filter { e ->
            if (e.body is PlayByPlayBodyPbpCom && e.body.mode.contains("L") && !e.body.mode.contains("M")) {
                return@filter e.timecode in filterStart..filterEnd
            } else {
                return@filter false
            }
        }
        val commentaryMostImportant = data.filter { e ->
            if (e.body is PlayByPlayBodyPbpCom && e.body.mode.contains("L") && e.body.mode.contains("M")) {
                return@filter e.timecode in filterStart..filterEnd
            } else {
                return@filter false
            }
        }
        // In highlight mode every item in the window becomes commentary, whatever its body type or
        // mode.
        if (isHighlightMode()) {
            commentaryItems = data.filter { it.timecode in filterStart..filterEnd }
            commentaryMostImportantItems = emptyList()

        } else {
            commentaryItems = commentary
            commentaryMostImportantItems = commentaryMostImportant
        }
    }

    /**
     * Highlight mode keeps everything up to filterEnd with no lower bound; otherwise only
     * commentary bodies flagged "T" inside the inclusive window.
     */
    private fun generateTimelineData(data: List<PlayByPlay>, filterStart: Date, filterEnd: Date) {
        if (isHighlightMode()) {
            timelineItems = data.filter { it.timecode <= filterEnd }
        } else {
            timelineItems = data.filter {
                (it.body is PlayByPlayBodyPbpCom) && it.body.mode.contains("T") && (it.timecode in filterStart..filterEnd)
            }
        }
    }

    /**
     * With CHAPTER_NOT_SPOILED the chapter window extends by the reached time, otherwise by the
     * full duration; without behaviour settings it uses maxTimeReach or the fixed fallback
     * constant.
     */
    private fun getChaptersFilterEndDate(currentTime: Date): Date {
        val settings = behaviourSettings ?: return Date(currentTime.time + (videoMaxTimeReach
                ?: 19700101000000000))
        return Date(currentTime.time + ((if ((settings.spoilerMode == SpoilerMode.CHAPTER_NOT_SPOILED)) this.videoMaxTimeReach else this.videoDuration) ?: 0))
    }

    /**
     * Example with a chapter starting at 60000 ms, lasting 120000 ms and maxTimeReach 90000 on a
     * live stream: chapterEnd is 180000, max is below it, so diff is 90000 - 60000 = 30000 and the
     * window ends 30 s after the chapter start. With maxTimeReach 200000, diff becomes the full
     * 120000.
     */
    private fun getFilterEndDate(currentTime: Date): Date {
        val settings = behaviourSettings ?: return Date(currentTime.time + (videoMaxTimeReach
                ?: 19700101000000000))

        val isOnDemand = videoData?.streamingType == StreamingType.ON_DEMAND
        val isHighlights = settings.spoilerMode == SpoilerMode.HIGHLIGHTS
        var max = videoMaxTimeReach ?: 0
        var diff: Long = 0

        currentChapter?.let { chapter ->
            val chapterEnd = chapter.relativeTimeCodeIn + chapter.duration
            // On-demand video in HIGHLIGHTS spoiler mode always shows the whole chapter, or the
            // whole video when no chapter is set.
            diff = if (isOnDemand && isHighlights) {
                chapter.duration
            } else if (max < chapterEnd) {
                max -= chapter.relativeTimeCodeIn
                max
            } else {
                chapter.duration
            }
        } ?: run {
            diff = if (isOnDemand && isHighlights) {
                videoDuration ?: 0
            } else {
                videoMaxTimeReach ?: 0
            }
        }

        return Date(currentTime.time + diff)
    }

    /**
     * A chapter supplies its own absolute start; otherwise the video's timeCodeInWithOffset is
     * parsed and shifted by triminWithOffset, and an unparsable or missing value falls back to
     * Date(0).
     */
    private fun getFilterStartDate(): Date {
        val currentChapter = this.currentChapter
        val startDate: Date
        val offset: Long
        if (currentChapter != null) {
            startDate = currentChapter.timeCodeIn ?: Date(0)
            offset = 0
        } else {
            startDate = TimeAbsolute.parse(videoData?.timeCodeInWithOffset ?: "", null) ?: Date(0)
            offset = videoData?.triminWithOffset ?: 0
        }
        return Date(startDate.time + offset)
    }

    /**
     * Uses the full duration, so highlights are not limited by how far playback has reached.
     */
    private fun getHighlighsFilterEndDate(currentTime: Date): Date {
        return Date(currentTime.time + (videoDuration ?: 0))
    }

    /**
     * Returns an empty list unless both a highlights mode and highlights settings are present. The
     * mode selects one of the four filter arrays; a mode without a matching branch leaves the
     * filter null, so every item in the window is kept.
     */
    private fun getHighlightsData(filterStart: Date, filterEnd: Date): List<PlayByPlay> {
        if (highlightsMode == HighlightsMode.NONE || highlightsSettings == null) {
            return emptyList()
        }

        var filter: Array<String>? = null
        when (this.highlightsMode) {
            HighlightsMode.SHORT_FILTER -> filter = highlightsSettings?.shortFilter
            HighlightsMode.MEDIUM_FILTER -> filter = highlightsSettings?.mediumFilter
            HighlightsMode.LONG_FILTER -> filter = highlightsSettings?.longFilter
            HighlightsMode.LIVE_FILTER -> filter = highlightsSettings?.liveFilter
            else -> filter = null
        }

        // Only commentary bodies at or after filterStart are candidates, which makes the later
        // cast to PlayByPlayBodyPbpCom hold.
        val pbp: List<PlayByPlay> = playByPlayItems.filter { it.body is PlayByPlayBodyPbpCom && it.timecode.time >= filterStart.time }
        val editorical: List<PlayByPlay> = editorialItems.filter { it.body is PlayByPlayBodyPbpCom && it.timecode.time >= filterStart.time }

        var items = pbp
        var edit = editorical

        // The upper bound is applied only for a positive window; with a zero duration everything
        // from filterStart onward stays.
        if ((filterEnd.time - filterStart.time) > 0) {
            items = pbp.filter { it.timecode.time <= filterEnd.time }
            edit = editorical.filter { it.timecode.time <= filterEnd.time }
        }
        val filterString = filter?.joinToString(",")
        // A "*" in any filter entry keeps all items in the window.
        if (filterString != null && filterString.contains("*")) {
            return items
        }

        // Type matching ignores case, so a filter entry "Goal" matches a body type "GOAL".
        if (filter != null) {
            return items.filter { e ->
                val body = (e.body as PlayByPlayBodyPbpCom)
                filter.any { it.toLowerCase() == body.type.toLowerCase() }
            }
        } else {
            return items
        }
    }

    /**
     * Stops the pollers but keeps config and data, so a later resume can restart them.
     */
    fun backgroundPause() {
        this.pollingStop()
    }

    /**
     * Refetches the configuration before restarting polling, so polling resumes with the latest
     * config or, on failure, the previous one.
     */
    fun backgroundResume() {
        if (!this.isPushServiceEnabled()) {
            return
        }
        this.configFetch({
            this.pollingStart()
        })
    }

    /**
     * Resolves the URL from the push settings' configPath; when it cannot be resolved the callback
     * never runs. On network or JSON failure the callback still runs if an earlier config exists,
     * so polling continues with the stale configuration.
     */
    fun configFetch(callback: () -> Unit) {
        val url = resolver.resolve(pushSettings?.configPath)
        if (url == null) {
            Logger.debug("missing configuration url")
            return
        }
        configRequest = Http.get(url, { err, res, data ->
            try {
                configRequest = null
                if (err != null || res == null || data == null) {
                    if (config != null) {
                        callback()
                    }
                    Logger.error("error fetching push configuration from $url")
                    return@get
                }
                // Expects a JSON array whose first object holds a "configuration" object; other
                // shapes throw JSONException and take the failure path.
                config = PushConfigParser.parse(
                        JSONArray(data).getJSONObject(0).getJSONObject("configuration")
                )
                callback()
            } catch (e: JSONException) {
                if (config != null) {
                    callback()
                }
                Logger.error("Parse error")
                e.printStackTrace()
            }
        })
    }

    fun configFetchCancel() {
        configRequest?.cancel()
        configRequest = null
    }

    /**
     * Resets go through the observable setters, so a change event fires for each value that was
     * not already empty.
     */
    fun dataClear() {
        timelineEnabled = false
        scoreItem = null
        editorialItems = emptyList()
        playByPlayItems = emptyList()
        timelineItems = emptyList()
        commentaryItems = emptyList()
        commentaryMostImportantItems = emptyList()
        highlightsItems = null
        overlayItems = emptyList()
        currentChapter = null
        chapterItems = mutableListOf()

        overlayTrackMenu.dataClear()
        // Iterates over a copy because overlayTrackRemove removes from overlayTracks while
        // looping.
        overlayTracks.toList().forEach {
            overlayTrackRemove(it)
        }
    }

    /**
     * skipHighlights keeps the current highlights. In highlight mode the derived lists are rebuilt
     * from the highlights.
     */
    fun dataRefresh(skipHighlights: Boolean = false) {
        // The end is computed from the start, so both bounds share the same chapter or video
        // origin.
        val filterStart = getFilterStartDate()
        val filterEnd = getFilterEndDate(filterStart)

        val items = mutableListOf<PlayByPlay>()

        if (isHighlightMode()) {
            // The editorial callback passes true, so editorial updates reuse the stored highlights
            // instead of recomputing them.
            if (!skipHighlights) {
                highlightsItems = getHighlightsData(filterStart, getHighlighsFilterEndDate(filterStart))
            }
            highlightsItems?.let {
                items.addAll(it)
            }
        } else {
            items.addAll(playByPlayItems)
            items.addAll(editorialItems)
        }

        // Sorting by timecode puts the merged sources into one time-ordered list before the
        // derived lists are built from it.
        if (items.size > 1) {
            items.sortBy { it.timecode }
        }
        generateTimelineData(items, filterStart, filterEnd)
        generateCommentaryData(items, filterStart, filterEnd)
        generateChaptersData(items, filterStart)

        // Absolute playback time is the parsed timeCodeInWithOffset plus trim plus current
        // position; the score is the last score item in list order whose timecode is not past it.
        val absTimeCodeIn = TimeAbsolute.parse(videoData?.timeCodeInWithOffset ?: "", null) ?: Date(0)
        val trimIn = videoData?.triminWithOffset ?: 0
        val t0 = absTimeCodeIn.time + trimIn
        val t1 = t0 + (videoCurrentTime ?: 0)
        val currentTime = Date(t1)

        val currentStart = filterStart.time + (videoCurrentTime ?: 0)
        val filterCurrent = Date(currentStart)

        // A null capabilities object or null score flag still allows a score; only an explicit
        // false suppresses it.
        scoreItem = if (videoData?.capabilities?.score != false) {
            playByPlayItems.lastOrNull { it.body is PlayByPlayBodySrm && it.timecode <= currentTime }
        } else {
            null
        }
    }

    /**
     * Canceling the fetch and stopping polling first keeps late callbacks from refilling data, and
     * dataClear runs while the events are not yet disposed.
     */
    override fun dispose() {
        super.dispose()
        configFetchCancel()
        pollingStop()
        config = null
        videoDuration = null
        videoMaxTimeReach = null
        videoData = null
        dataClear()

        scoreChange.dispose()
        timelineEnabledChanged.dispose()
        timelineItemsChange.dispose()
        commentaryItemsChange.dispose()
        highlightsItemsChange.dispose()
        commentaryMostImportantItemsChange.dispose()
        overlayTrackMenu.dispose()
        chapterItemsChange.dispose()
        handlers.dispose()
    }

    /**
     * Data is reported only when the service is enabled and a configuration has been loaded.
     */
    fun getHasData(): Boolean {
        return isPushServiceEnabled()
                && config != null
    }

    /**
     * Without an opponent split all timeline items belong to A; otherwise A gets commentary items
     * whose opponent is anything but "B", ignoring case.
     */
    fun getItemsOpponentA(): List<PlayByPlay> {
        if (!hasOpponent) { return timelineItems }
        return timelineItems.filter {
            val b = it.body
            (b is PlayByPlayBodyPbpCom) && (b.opponent.toUpperCase() != "B")
        }
    }

    /**
     * Returns null rather than an empty list when there is no opponent split, so callers can tell
     * the two cases apart.
     */
    fun getItemsOpponentB(): List<PlayByPlay>? {
        if (!hasOpponent) { return null }
        return timelineItems.filter {
            val b = it.body
            (b is PlayByPlayBodyPbpCom) && (b.opponent.toUpperCase() == "B")
        }
    }

    fun isHighlightMode(): Boolean {
        return (highlightsMode != HighlightsMode.NONE)
    }

    /**
     * Enablement needs push settings, video data, behaviour settings and a kind list. A list equal
     * to exactly ["*"] enables every kind and exactly ["-"] disables all; any other list is
     * matched against the video kind ignoring case, so "Football" matches "football".
     */
    fun isPushServiceEnabled(): Boolean {
        if (this.pushSettings == null) {
            return false
        }
        val video = this.videoData
        if (video == null) {
            return false
        }
        val behaviour = this.behaviourSettings
        if (behaviour == null) {
            return false
        }
        val kindWithData = behaviour.kindWithData
        if (kindWithData == null) {
            return false
        }

        if (kindWithData == mutableListOf("*")) {
            return true
        }

        if (kindWithData == mutableListOf("-")) {
            return false
        }

        val kind = video.kind
        if (kind == null) {
            return false
        }

        return kindWithData.map { it.toLowerCase() }.contains(kind.toLowerCase())
    }

    /**
     * The new track is filled right away, because overlayTracksUpdate refreshes every track.
     */
    fun overlayTrackAdd(trackId: String, isLive: Boolean): OverlayTrackItem {
        val item = OverlayTrackItem(trackId, resolver)
        overlayTracks.add(item)
        overlayTracksUpdate()
        return item
    }

    /**
     * The track is disposed before it is dropped from the list.
     */
    fun overlayTrackRemove(victim: OverlayTrack) {
        victim.dispose()
        overlayTracks.remove(victim)
    }

    /**
     * Settings are filled only when the track has none. The overlay chosen is the last one for
     * this track id, ignoring case, at or before the given time, which depends on overlayItems
     * being sorted.
     */
    fun overlayTrackUpdate(track: OverlayTrack, videoCurrentTimeAbsolute: Date) {
        if (track.settings == null) {
            track.settings = overlaySettings
        }
        track.dataOverlay = overlayItems.lastOrNull {
            return@lastOrNull (it.trackId.equals(track.trackId, ignoreCase = true) && it.timeCode <= videoCurrentTimeAbsolute)
        }
    }

    /**
     * Does nothing until a current time and overlay settings are both known.
     */
    fun overlayTracksUpdate() {
        val ct = videoCurrentTime ?: return
        if (overlaySettings == null) {
            return
        }

        val absTimeCodeIn = TimeAbsolute.parse(videoData?.timeCodeInWithOffset ?: "", null) ?: Date(0)
        val trimIn = videoData?.triminWithOffset ?: 0
        val t0 = absTimeCodeIn.time + trimIn
        val t1 = t0 + ct
        val currentTime = Date(t1)

        overlayTrackUpdate(this.overlayTrackMenu, currentTime)
        this.overlayTracks.forEach {
            overlayTrackUpdate(it, currentTime)
        }
    }

    /**
     * Requires push settings and a loaded config, and stops existing pollers first so restarting
     * never leaves duplicate pollers running.
     */
    fun pollingStart() {
        val pushSettings = pushSettings ?: return
        val config = config ?: return
        this.pollingStop()
        if (Utils.isCollectionEnabled(collection = pushSettings.editorialCollectionName)) {
            this.editorialCollection = PushCollection(handlers, pushSettings.editorialCollectionName, pushSettings.editorialScopeName, pushSettings.configPath, config, resolver)
            // Editorial items go through parseSafe while play-by-play uses parse; in both,
            // failures and UNKNOWN types are dropped before the refresh.
            this.editorialCollection!!.callback = { items ->
                this.editorialItems = items.mapNotNull { pb -> Utils.maybe { PlayByPlayParser.parseSafe(pb) } }.filter{
                    item ->  (item.type != PlayByPlayItemType.UNKNOWN)
                }
                dataRefresh(true)
            }
            this.editorialCollection!!.startPolling()
        }
        if (Utils.isCollectionEnabled(collection = pushSettings.playByPlayCollectionName)) {
            this.playByPlayCollection = PushCollection(handlers, pushSettings.playByPlayCollectionName, pushSettings.playByPlayScopeName, pushSettings.configPath, config, resolver)
            this.playByPlayCollection!!.callback = { items ->
                this.playByPlayItems = items.mapNotNull { pb -> Utils.maybe { PlayByPlayParser.parse(pb) } }.filter{
                    item ->  (item.type != PlayByPlayItemType.UNKNOWN)
                }
                dataRefresh()
            }
            this.playByPlayCollection!!.startPolling()
        } else {
            // With no play-by-play collection, highlights become an empty list instead of null.
            this.highlightsItems = listOf()
        }
        // Overlay polling runs only when overlay settings exist, matching the guard in
        // overlayTracksUpdate.
        if (overlaySettings != null && Utils.isCollectionEnabled(collection = pushSettings.overlayCollectionName)) {
            this.overlayCollection = PushCollection(handlers, pushSettings.overlayCollectionName, pushSettings.overlayScopeName, pushSettings.configPath, config, resolver)
            this.overlayCollection!!.callback = { items ->
                this.overlayItems = items.mapNotNull { pb -> Utils.maybe { DataOverlayParser.parse(pb) } }.sortedBy { it.timeCode }
                overlayTracksUpdate()
            }
            this.overlayCollection!!.startPolling()
        }
        this.timelineEnabledRefresh()
    }

    /**
     * Pollers are stopped and then released, so the next pollingStart builds new ones.
     */
    fun pollingStop() {
        this.editorialCollection?.stopPolling()
        this.playByPlayCollection?.stopPolling()
        this.overlayCollection?.stopPolling()
        this.editorialCollection = null
        this.playByPlayCollection = null
        this.overlayCollection = null
    }

    /**
     * Only stores the values; nothing refreshes until video data, time or chapter updates arrive.
     */
    fun receiveSettings(push: SettingsPushEngineModel?,
                        behaviour: SettingsBehaviourModel?,
                        overlay: SettingsDataOverlayModel?,
                        highlights: SettingsHighlightsModeModel?,
                        highlightsMode: HighlightsMode = HighlightsMode.NONE) {
        pushSettings = push
        behaviourSettings = behaviour
        overlaySettings = overlay
        highlightsSettings = highlights
        this.highlightsMode = highlightsMode
    }

    /**
     * isFirstRun is taken before videoData is replaced, so it means the service was not enabled
     * with the previous data. The event id comparison ignores case, and a null previous id counts
     * as a change.
     */
    fun receiveVideoData(prevVideoData: VideoDataModel?, new: VideoDataModel) {
        val isFirstRun = !(isPushServiceEnabled())
        videoData = new
        val eventChanged = !(prevVideoData?.eventId).equals(new.eventId, ignoreCase = true)
        // When disabled, in-flight work and data are dropped; highlight mode still gets an empty
        // list so consumers see a non-null value.
        if (!isPushServiceEnabled()) {
            Logger.debug("PushService is not enabled")
            configFetchCancel()
            pollingStop()
            dataClear()
            if (highlightsMode != HighlightsMode.NONE) {
                this.highlightsItems = listOf()
            }
        } else {
            // A newly enabled service or a new event restarts everything through a config fetch.
            if (isFirstRun || eventChanged) {
                Logger.debug("PushService is enabled")
                this.pollingStop()
                this.dataClear()
                this.configFetch({
                    pollingStart()
                })
            } else {
                Logger.debug("PushService stays enabled")
                // Capability or start-time changes refresh in place without refetching; if both
                // change, the refresh runs twice.
                if (prevVideoData?.capabilities != new.capabilities) {
                    this.dataRefresh()
                    this.timelineEnabledRefresh()
                }
                if (prevVideoData?.timeCodeInWithOffset != new.timeCodeInWithOffset) {
                    this.dataRefresh()
                    this.timelineEnabledRefresh()
                }
            }
        }
    }

    /**
     * Refreshes only when at least one of the three values differs from what is stored.
     */
    fun receiveVideoTime(duration: Long, maxTimeReach: Long, currentTime: Long) {
        val changed = !(videoDuration == duration && videoMaxTimeReach == maxTimeReach && videoCurrentTime == currentTime)
        videoDuration = duration
        videoMaxTimeReach = maxTimeReach
        videoCurrentTime = currentTime
        if (changed) {
            this.dataRefresh()
            this.overlayTracksUpdate()
        }
    }


    /**
     * The timeline needs at least one named collection; then it follows the timeline capability,
     * which counts as true when missing.
     */
    fun timelineEnabledRefresh() {
        val capabilties = videoData?.capabilities?.timeline ?: true
        val editorianl = Utils.isCollectionEnabled(pushSettings?.editorialCollectionName)
        val playByPlay = Utils.isCollectionEnabled(pushSettings?.playByPlayCollectionName)
        if (!editorianl && !playByPlay) {
            timelineEnabled = false
        } else {
            timelineEnabled = (capabilties)
        }
    }

    /**
     * Refreshes only when the timeline is enabled and the chapter differs by equals; otherwise the
     * new chapter is just stored for the next refresh.
     */
    fun updateCurrentChapter(chapter: ChapterModel?) {
        val changed = chapter != currentChapter
        currentChapter = chapter
        if (timelineEnabled && changed) {
            this.dataRefresh()
        }
    }
}
