/*
 * Turns a list of play-by-play items into chapters clipped to the video's trimmed time window, and
 * tracks which chapter holds the current playback position. Inputs arrive through the receive
 * methods and observable properties (settings, video data, player duration, chapter items), and
 * most changes lead to onTriggerReceived, which re-evaluates settings, video timecode, the chapter
 * list and the current chapter. allChapters holds the full clipped list, and chapters is the view
 * callers see, which spoiler mode can filter. Listeners get allChaptersChange after each rebuild
 * and currentChapterChange when the current chapter changes.
 */
package com.renrovo.divaandroidlib.services

import android.util.Log
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.models.AllChaptersUpdate
import com.renrovo.divaandroidlib.models.ChapterModel
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SpoilerMode
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import java.util.Date
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

@Suppress("MemberVisibilityCanBePrivate", "UNUSED_PARAMETER")
class ChaptersService {

    /**
     * Rebuilt by evaluateChapterItems; the observer does nothing, so reassigning it fires no
     * event.
     */
    private var allChapters : MutableList<ChapterModel> by Delegates.observable(mutableListOf()) { p, old, new -> }
    // (chapters without spoiler mode applied)
    var isFeatureEnabled: Boolean = false
    /**
     * Set only by disable(); it affects isFeatureEnabled at the next evaluateSettings call.
     */
    private var isExternalDisabled = false

    /**
     * The getter ignores the backing field, so assigning this property has no effect on reads.
     */
    var isChapterNotSpoiledMode: Boolean = false
        get() = settings?.settingData?.behaviour?.spoilerMode == SpoilerMode.CHAPTER_NOT_SPOILED
    // public

    var hasChapters : Boolean = false
        get(){
            // Also needs currentChapter, so this stays false until evaluateCurrentChapter has
            // found a chapter.
            return isFeatureEnabled && chapters.count() > 0 && currentChapter != null
        }
    var chapters : List<ChapterModel> = mutableListOf()
        set(value) {
            // The getter never reads this field, so assignments do not change what chapters
            // returns.
            field = value
        }
        get(){
            if(!isChapterNotSpoiledMode) return allChapters
            // Passes mostRecentTime to chaptersAt as the relative timecode.
            return chaptersAt(mostRecentTime)
        }
    var totalChaptersDuration: Long = 0
        get() = allChapters.sumOf { it.duration }
    var allChaptersChange = Event<AllChaptersUpdate>()
    var currentChapterChange = Event<ChapterModel?>()
    var currentChapterDuration: Long = 0
        get() = currentChapter?.duration ?: 0
    var currentChapter: ChapterModel? by Delegates.observable<ChapterModel?>(null) { p, old, new ->
        if(old != new){
            Log.d("[ChaptersService]", "Triggering chapter change (OLD: ${old?.title ?: "N/A"} , NEW: ${new?.title ?: "N/A"})")
            currentChapterChange.trigger(new)
        }
    }
    var trimIn: Long = 0
    /**
     * Set from the video data's timecode by evaluateVideoData.
     */
    var videoTimeCodeIn : Date = Date(0) // (ms)

    /**
     * The getter adds the sanitized trim-in to videoTimeCodeIn: 10,000 plus a trim-in of 5,000
     * gives 15,000, but a trim-in above mediaPlayerDuration counts as 0 and gives 10,000.
     */
    var realTimeCodeIn : Date = Date(0) // (ms)
        get(){
            val safeTrimIn = safeVideoDataTrimIn()
            return Date(videoTimeCodeIn.time + safeTrimIn)
        }

    // services
    var settings : SettingsService? by Delegates.observable<SettingsService?>(null) { p, old, new ->
        if (old != new){
            onTriggerReceived()
        }
    }

    var videoData : VideoDataModel? by Delegates.observable<VideoDataModel?>(null) { p, old, new ->
        if (videoDataUpdateContainsRelevantChanges(old, new))
            onTriggerReceived()
    }

    // events and data

    var mediaPlayerDuration: Long by Delegates.observable(0L) { p, old, new ->
        if (old != new){
            // Player duration bounds videoLength and sanitizeTrimIn, so the chapter list is
            // rebuilt.
            onTriggerReceived()
        }
    }
    var absoluteMediaPlayerTime: Long by Delegates.observable(0L) { p, old, new ->
        if (old != new){
            // Only the current chapter is picked again; the chapter list is not rebuilt.
            evaluateCurrentChapter()
        }
    }
    /**
     * Starts at Long.MAX_VALUE, so receiveMediaPlayerTime's delta stays negative and time updates
     * alone never rebuild, unless receive() has set it to 0.
     */
    var mostRecentTime : Long by Delegates.observable(Long.MAX_VALUE) { p, old, new ->
    }
    var chapterItems: List<PlayByPlay> by Delegates.observable<List<PlayByPlay>>(mutableListOf()) { p, old, new ->
        if(old != new) this.onTriggerReceived()
    }
    // calculation logic

    fun onTriggerReceived() {
        // Order matters: settings set isFeatureEnabled, video data sets videoTimeCodeIn (which
        // realTimeCodeIn reads while chapters are built), and the current chapter needs the new
        // list.
        evaluateSettings(settings)
        evaluateVideoData(videoData)
        evaluateChapterItems(chapterItems)
        evaluateCurrentChapter()
    }

    private fun evaluateChapterItems(value: List<PlayByPlay>) {
        println("[CHP] evaluateChapterItems")
        // Without video data the previous allChapters is kept unchanged.
        this.videoData?: return
        val mediaPlayerDuration = this.mediaPlayerDuration

        val chaps = value.filter {
            it.hasValidCHPBody()
        }

        val safeTrimIn = safeVideoDataTrimIn()
        // trimOut is converted from seconds to milliseconds.
        val trimOutInMs = if (videoData?.trimOut != null) (videoData?.trimOut ?: 0) * 1000 else null
        // media player duration can exceed trimmedDuration: mediaPlayerDuration - trimIn = trimmedDuration
        val trimmedDuration = if (trimOutInMs != null) trimOutInMs - safeTrimIn else mediaPlayerDuration
        // E.g. a trimOut of 600 s and a trim-in of 60,000 give 540,000; with a player duration of
        // 500,000, videoLength is 500,000.
        val videoLength = if (trimmedDuration > mediaPlayerDuration) mediaPlayerDuration else trimmedDuration
        // This anchors the window's start; the window's end is this value plus videoLength.
        val absoluteEndTime = if (trimOutInMs != null) realTimeCodeIn.time else videoTimeCodeIn.time
        val videoAbsoluteEnd = absoluteEndTime + videoLength

        val internalDurationMapping = mutableMapOf<String, Long>()

        chaps.forEach { item ->
            println("[CHP] * ${item}.timeCode)")
            // Each duration runs to the next item's timecode, so items must be in ascending order
            // (1,000 then 4,000 gives 3,000). indexOf finds the first equal item, and the map is
            // keyed by id, so duplicates share one entry.
            val currIdx = chaps.indexOf(item)
            val nextPointOfTime = if (currIdx+1 < chaps.count()) chaps[currIdx+1].timecode.time else absoluteEndTime + videoLength
            val diff = nextPointOfTime - item.timecode.time
            internalDurationMapping[item.id] = diff
        }
        // Drops items whose next item has the same or an earlier timecode.
        val listPbPForChapters = chaps.filter {
            val duration = internalDurationMapping[it.id]
            (duration ?: 0) > 0
        }
        allChapters = mutableListOf()
        listPbPForChapters.forEach { item ->
            val duration = (internalDurationMapping[item.id] ?: 0)
            // chapter tot end time after the end-time of the vod so it has to be filter out
            val rawTimeCodeIn = item.timecode.time
            val rawTimeCodeOut = rawTimeCodeIn + duration
            // Chapters that end at or before the window start are skipped.
            if (rawTimeCodeOut <= realTimeCodeIn.time){
                return@forEach
            }
            // Clipping example: window start 15,000, raw start 10,000, duration 20,000 (raw end
            // 30,000), window end 25,000; start moves to 15,000 and 5,000 is cut at each end,
            // leaving 10,000.
            val timeCodeIn = max(rawTimeCodeIn, realTimeCodeIn.time)
            val durationDelta = if (timeCodeIn > rawTimeCodeIn) (timeCodeIn - rawTimeCodeIn) else 0
            val timeCodeOutLimited = min(rawTimeCodeOut, videoAbsoluteEnd)
            val timeCodeOutDelta = if (timeCodeOutLimited < rawTimeCodeOut) rawTimeCodeOut - timeCodeOutLimited else 0
            val durationLimited = duration - (durationDelta + timeCodeOutDelta)
            if (durationLimited <= 0){
                return@forEach
            }
            // Uses the unclipped start, so it is negative for a chapter that began before the
            // window.
            val relativeTimeCodeIn = rawTimeCodeIn - realTimeCodeIn.time
            // Only the last filtered item can be live, and only while assetState is 2.
            val isLive = item == chaps.last() && videoData?.assetState == 2
            val chapter = ChapterModel(item, Date(timeCodeIn), durationLimited, isLive, relativeTimeCodeIn)
            allChapters.add(chapter)
        }

        var trimIn = 0L
        if(allChapters.count() > 0){
            val firstChapter = allChapters.first()
            // this.trimIn is measured from realTimeCodeIn, and the local trimIn from
            // videoTimeCodeIn; both are sent in the update.
            this.trimIn = firstChapter.timeCodeIn.time - realTimeCodeIn.time
            trimIn = firstChapter.timeCodeIn.time - videoTimeCodeIn.time
        }else{
            this.trimIn = 0
        }
        notifyAllChaptersUpdate(trimIn = trimIn)
    }

    /**
     * A trim-in that is missing or larger than the player duration becomes 0.
     */
    private fun safeVideoDataTrimIn() = sanitizeTrimIn(videoData?.triminWithOffset)

    private fun notifyAllChaptersUpdate(trimIn: Long){
        Log.d("[ChaptersService]", "ALL CHAPTERS UPDATE READY")
        Log.d("[ChaptersService]", ".. chapters: ${this.chapters.count()}")
        Log.d("[ChaptersService]", ".. trimIn: ${trimIn})")
        Log.d("[ChaptersService]", ".. this.trimIn: ${this.trimIn}")
        // Sends the spoiler-filtered chapters view, not allChapters.
        val data = AllChaptersUpdate(this.chapters, trimIn, this.trimIn)
        allChaptersChange.trigger(data)
    }

    // functions
    private fun evaluateVideoData(value: VideoDataModel?) {
        if (value != null) {
            val parsed = TimeAbsolute.parse(value.timeCodeInWithOffset, Date(0))
            // A failed parse also gives Date(0); a null model leaves the previous timecode.
            videoTimeCodeIn = parsed ?: Date(0)
        }
    }

    private fun evaluateSettings(value: SettingsService?) {
        if(value != null) {
            // The feature needs a chapters settings model and no earlier disable() call.
            isFeatureEnabled = value.settingData?.settingsChaptersModel != null && !isExternalDisabled
        }
    }

    fun evaluateCurrentChapter() {
        if (chapters.isEmpty()) {
            currentChapter = null
            return
        }

        // absoluteMediaPlayerTime is an offset from videoTimeCodeIn; chapter(Long) adds it back.
        val chapterNew = chapter(absoluteMediaPlayerTime)
        currentChapter = chapterNew
    }

    fun chapter(relativeTime: Long): ChapterModel? {
        if (chapters.isEmpty()) { return null }
        val absoluteTime = videoTimeCodeIn.time + relativeTime
        return chapter(Date(absoluteTime))
    }

    fun chapter(time: Date): ChapterModel? {

        if(chapters.count()<=0) return null
        // Secure time to a valid range
        var timeFinal = time
        // Clamps the time to the span from the first start to the last end, so earlier or later
        // times are looked up at those edges.
        if (time < chapters.first().timeCodeIn){
            timeFinal = chapters.first().timeCodeIn
        } else if(time > chapters.last().timeCodeOut){
            timeFinal = chapters.last().timeCodeOut
        }

        // Search starting from the last chapter, so the most recent of overlapping chapters is found.
        return chapters.lastOrNull { (it.contains(timeFinal)) }
    }

    fun chaptersAt(relativeTimecode: Long): List<ChapterModel>{
        if(!isChapterNotSpoiledMode) return allChapters
        // A strict comparison; with mostRecentTime 0, only chapters with a negative relative start
        // pass.
        val validChapter = allChapters.filter {
            relativeTimecode > it.relativeTimeCodeIn
        }
        return validChapter.map {
            // A positive value means the chapter has ended by that time, and it keeps its
            // duration; otherwise it gets the remaining total, e.g. 30,000 - (12,000 - 2,000) =
            // 20,000.
            val defaultDuration = realTimeCodeIn.time + relativeTimecode - it.timeCodeOut.time
            var duration = if(defaultDuration > 0 ) it.duration
                            else{
                                (totalChaptersDuration - (it.relativeTimeCodeIn - this.trimIn)) }
            ChapterModel(it.id, it.title, it.timeCodeIn, duration, it.isLive, it.relativeTimeCodeIn)
        }.toList()
    }


    fun sanitizeTrimIn(timeIn: Long?): Long {
        // While mediaPlayerDuration is still 0, any positive trim-in becomes 0.
        if (timeIn != null && timeIn <= mediaPlayerDuration) {
            return timeIn
        }else{
            return 0
        }
    }

    fun disable() {
        this.isExternalDisabled = true
    }

    fun timeElapsedBefore(chapter: ChapterModel) : Long {

        val timeIn = chapter.timeCodeIn.time
        // Sums the other chapters that start at or before this one, including any that share its
        // start.
        val before = allChapters.filter { (it.timeCodeIn.time <= timeIn) && chapter.id != it.id }
        val totalDurationBefore = before.sumOf { it.duration }
        return totalDurationBefore

    }

    fun reset(){
        // Leaves videoData, settings and chapterItems as they are; the observers on
        // absoluteMediaPlayerTime and currentChapter still run and may fire currentChapterChange.
        trimIn = 0
        videoTimeCodeIn = Date(0)
        absoluteMediaPlayerTime = 0
        allChapters =  mutableListOf()
        currentChapter = null
    }

    fun dispose(){
        // The observers on chapterItems and settings may rebuild and fire events during teardown,
        // so the events are disposed last.
        chapters = mutableListOf()
        allChapters = mutableListOf()
        chapterItems = mutableListOf()
        videoData = null
        settings = null
        currentChapter = null
        reset()
        listOf(allChaptersChange,currentChapterChange).forEach { it.dispose()}
    }

    fun receive(settings: SettingsService) {
        // Assigned before mostRecentTime, so the rebuild this triggers still uses the old
        // mostRecentTime.
        this.settings = settings

        mostRecentTime = when{
            // With 0, chapters appear only as playback time passes them.
            isChapterNotSpoiledMode -> 0
            else -> Long.MAX_VALUE
        }
        Log.d("[ChaptersService]", "spoilerMode: "+ settings.settingData?.behaviour?.spoilerMode)
    }

    fun receiveChapterItems(items: List<PlayByPlay>) {
        // Ignored until settings have enabled the feature, so settings must be received first.
        if (!isFeatureEnabled) return
        chapterItems = items
    }

    fun receiveMediaPlayerDuration(duration: Long?) {
        if (!isFeatureEnabled) return
        duration?.let {
            // Null, non-positive and unchanged durations are ignored.
            if (it <= 0) return
            if (it == mediaPlayerDuration) return
            mediaPlayerDuration = it
        }
    }

    fun receiveMediaPlayerTime(absoluteDate: Date, millis: Long) {
        if (!isFeatureEnabled) return

        val deltaTime = millis - mostRecentTime
        val videoElapsedTime = absoluteDate.time - videoTimeCodeIn.time
        absoluteMediaPlayerTime = videoElapsedTime

        // A rebuild happens at most once per 1,000 ms: with mostRecentTime at 5,000, a time of
        // 5,800 only picks the chapter again, while 6,000 rebuilds.
        if (deltaTime >= 1000) {
            mostRecentTime = millis
            onTriggerReceived()
        } else {
            evaluateCurrentChapter()
        }
    }

    fun receiveVideoData(oldModel: VideoDataModel?, newModel: VideoDataModel) {
        if (!isFeatureEnabled) return

        // This assignment runs the observer against the previously stored model, which may rebuild
        // before the checks below.
        videoData = newModel

        val isModelRelevant = videoDataUpdateContainsRelevantChanges(oldModel, newModel)
        if (!isModelRelevant) return

        // A new video id resets the playback position and rebuilds.
        if (oldModel?.videoId != null && newModel.videoId != oldModel.videoId) {
            reset()
            onTriggerReceived()
        }

        if (oldModel == null || newModel.triminWithOffset != oldModel.triminWithOffset) {
            val triminSanitized = sanitizeTrimIn(newModel.triminWithOffset)
            // A new trim-in moves the playback position forward to it if playback is behind.
            if (triminSanitized > absoluteMediaPlayerTime) {
                absoluteMediaPlayerTime = triminSanitized
                evaluateCurrentChapter()
            }
        }

        // The model is already stored, so the observer finds no changed fields and does not
        // re-evaluate.
        videoData = newModel
    }

    fun videoDataUpdateContainsRelevantChanges(oldModel: VideoDataModel?, newModel: VideoDataModel?): Boolean {
        // A null old model always counts as a change, and a null new model never does.
        if (oldModel == null) return true
        if (newModel == null) return false

        val hasChangedId = (newModel.videoId != oldModel.videoId)
        val hasChangedDuration = (newModel.duration != oldModel.duration)
        val hasChangedTrimIn = (newModel.trimIn != oldModel.trimIn)
        val hasChangedTrimInWithOffset = (newModel.triminWithOffset != oldModel.triminWithOffset)
        val hasChangedTrimOut = (newModel.trimOut != oldModel.trimOut)
        val hasChangedTcin = (newModel.timeCodeInWithOffset != oldModel.timeCodeInWithOffset)

        return (hasChangedId || hasChangedDuration || hasChangedTrimIn || hasChangedTrimOut || hasChangedTcin || hasChangedTrimInWithOffset)
    }
}
