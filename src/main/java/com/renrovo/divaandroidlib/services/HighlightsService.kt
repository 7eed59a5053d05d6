/*
 * Turns play-by-play events into timed highlight windows and steers playback through them. Setting
 * highlightsItems rebuilds the windows, each running from the event timecode plus its seekOffset
 * to the timecode plus 15000 ms, sorted by start, with overlaps trimmed and the total length
 * summed into totalDuration. Each write to videoTimeAbsoluteUpdated checks the position against
 * the windows. In highlight mode, a position outside every window requests a seek to the next
 * window or flags videoEnd. A continuation stored by highlightsCheck runs once windows exist, and
 * observers follow all state through the Event fields.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.models.HighlightAdvancedModel
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom
import com.renrovo.divaandroidlib.ui.HighlightsMode
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.TimeSpan
import kotlin.properties.Delegates

class HighlightsService(private var highlightsMode: HighlightsMode = HighlightsMode.NONE) {

    private val EVENT_DURATION = 15000
    var seekTime: Long = 0
    var totalDuration: Long = 0

    var highlightAdvancedItemsChangeEvent = Event<List<HighlightAdvancedModel>>()
    /**
     * An empty list raises highlightsError, while null leaves it unchanged.
     */
    private var highlightsAdvancedItems: List<HighlightAdvancedModel>? by Delegates.observable<List<HighlightAdvancedModel>?>(null) { _, _, it -> it?.apply { if (count() == 0) highlightsError = true } }

    private var continuation: () -> Unit = {}

    var videoTimeAbsoluteUpdatedChangeEvent = Event<Long>()
    var videoTimeAbsoluteUpdated: Long by Delegates.observable(0L) { _, _, it ->
        if (isHighlightMode() && !positionIsInsideHighlight(it)) {
            goToNextEvent(it)
        }
        videoTimeAbsoluteUpdatedChangeEvent.trigger(it)

    }

    var requestSeekChangeEvent = Event<Long?>()
    var requestSeek: Long? by Delegates.observable<Long?>(null) { _, _, it ->  requestSeekChangeEvent.trigger(it)}

    var videoEndChangeEvent = Event<Boolean>()
    private var videoEnd: Boolean by Delegates.observable(true) { _, _, it ->  videoEndChangeEvent.trigger(it)}

    var highlightsErrorChangeEvent = Event<Boolean>()
    internal var highlightsError: Boolean by Delegates.observable(false) { _, _, it ->  highlightsErrorChangeEvent.trigger(it)}


    var highlightItemsChangeEvent = Event<List<PlayByPlay>?>()
    var highlightsItems: List<PlayByPlay>? by Delegates.observable<List<PlayByPlay>?>(null)  { _, old, new ->
        if (old != new) {
            updateAdvancedItems()
            highlightsItems = new
            continuationInvoke()
            continuation = {}
            highlightItemsChangeEvent.trigger(new)
        }

    }

    var currentHighlightItemChangeEvent = Event<HighlightAdvancedModel?>()
    var currentHighlightItem: HighlightAdvancedModel? by Delegates.observable<HighlightAdvancedModel?>(null) { _, _, it -> currentHighlightItemChangeEvent.trigger(it)}

    /**
     * Example: timecode 60000 gives an end of 75000.
     */
    private fun calculateEndTime(last: PlayByPlay?) : Long {
        if (last == null) return 0
        val timecodeOfLast = last.timecode.time
        return timecodeOfLast + EVENT_DURATION
    }

    /**
     * Example: timecode 60000 with seekOffset 2000 gives 62000. The cast throws if the body is of
     * any other type.
     */
    private fun calculateStartTime(last: PlayByPlay?) : Long {
        if (last == null) return 0
        val lastTimecode = last.timecode.time
        val seekOffset = (last.body as PlayByPlayBodyPbpCom).seekOffset
        return lastTimecode + seekOffset
    }

    /**
     * This picks the first window starting strictly after newTime, which relies on
     * updateAdvancedItems sorting by start. If there is no such window, or no list at all, it sets
     * videoEnd instead.
     */
    internal fun goToNextEvent(newTime: Long) {
        val nextEvent = highlightsAdvancedItems?.firstOrNull {
            newTime < it.startTimeAbsolute
        }
        nextEvent?.let {
            requestSeek = it.startTimeAbsolute
            currentHighlightItem = it
        }?: run {
            videoEnd = true
        }
    }

    /**
     * This mutates the previous model in place. For example, [60000, 75000] followed by [70000,
     * 85000] turns the first into [60000, 69999]. The summed durations add to totalDuration, which
     * the caller has already reset to zero.
     */
    private fun normalizeOverlap(withOverlap: List<HighlightAdvancedModel>): List<HighlightAdvancedModel> {
        val withoutOverlap = mutableListOf<HighlightAdvancedModel>()
        for (current in withOverlap) {
            if (withoutOverlap.size == 0) {
                withoutOverlap.add(current)
            } else {
                val last = withoutOverlap.last()
                if (last.endTimeAbsolute > current.startTimeAbsolute) {
                    last.endTimeAbsolute =  current.startTimeAbsolute - 1
                }
                withoutOverlap.add(current)
            }
        }
        for (model in withoutOverlap) {
            val durationMillis = model.endTimeAbsolute - model.startTimeAbsolute
            totalDuration += durationMillis
        }
        return withoutOverlap
    }

    internal fun updateAdvancedItems() {
        // totalDuration is reset even when highlightsItems is null, and in that case the windows
        // and their event are left untouched.
        totalDuration = 0
        val mList = highlightsItems?.map { HighlightAdvancedModel(it, calculateStartTime(it), calculateEndTime(it)) }?.toMutableList()
        mList?.let {
            if (it.size > 1)
                it.sortBy { it.startTimeAbsolute }

            val normalized = normalizeOverlap(it)
            highlightsAdvancedItems = normalized
            highlightAdvancedItemsChangeEvent.trigger(normalized)
        }
    }
    fun checkSeek(seekTime: Long) : Boolean {
        // This returns true only when the new time is more than 1000 ms from the last accepted
        // one, so 4500 against 5000 returns false. An accepted time is cleared back to 0 on the
        // main handler after 2500 ms.
        return if (seekTime > this.seekTime + 1000 || seekTime < this.seekTime - 1000) {
            this.seekTime = seekTime
            DivaHandlers.main.postDelayed({
                resetSeekTime()
            }, 2500)
            true
        } else {
            false
        }
    }

    /**
     * This does not clear the continuation. Only the highlightsItems observer and highlightsCheck
     * replace it.
     */
    fun continuationInvoke() {
        highlightsAdvancedItems?.let {
            if (isHighlightMode() && it.count()>0) continuation()
        }
    }

    fun dispose() {
        // Dispose and nulling all subscriptions and objects
        this.continuation = {}
        this.highlightItemsChangeEvent.unsubscribe(this)
        this.highlightItemsChangeEvent.dispose()
        this.videoTimeAbsoluteUpdatedChangeEvent.unsubscribe(this)
        this.videoTimeAbsoluteUpdatedChangeEvent.dispose()
        this.requestSeekChangeEvent.dispose()
        this.highlightsErrorChangeEvent.dispose()
        this.currentHighlightItemChangeEvent.dispose()
        this.videoEndChangeEvent.dispose()
        this.currentHighlightItem = null
        this.highlightsItems = null
        this.highlightsAdvancedItems = null
    }

    /**
     * This marks the first window as current and returns its start. The result is 0 when there are
     * no windows.
     */
    fun getFirstItemTimecodein() : Long {
        if(this.highlightsAdvancedItems != null) {
            if (this.highlightsAdvancedItems == null || this.highlightsAdvancedItems!!.count() != 0) {
                this.currentHighlightItem = this.highlightsAdvancedItems?.get(0)
                return calculateStartTime(currentHighlightItem?.playByPlay)
            }
        }
        return 0L
    }

    /**
     * The hours field is omitted when zero, so the output is MM:SS or HH:MM:SS.
     */
    fun getTotalDurationFormatted() : String {
        val span = TimeSpan.parseFromMillis(totalDuration)
        // Format TimeSpan to [HH:]MM:SS
        val durationFormatted = String.format("%s%s%s",
                if (span.hours > 0) String.format("%02d:", span.hours) else "",
                String.format("%02d:", span.minutes),
                String.format("%02d", span.seconds))

        return durationFormatted
    }

    /**
     * Outside highlight mode the callback runs at once and is not stored. Otherwise it runs now if
     * windows already exist, or later when highlightsItems is set.
     */
    fun highlightsCheck(continuation: () -> Unit) {
        this.continuation = {}
        // Outside highlights mode, just run the continuation
        if (!isHighlightMode()) {
            continuation.invoke()
            return
        }
        this.continuation = continuation
        continuationInvoke()
    }

    fun isHighlightMode(): Boolean {
        return highlightsMode != HighlightsMode.NONE
    }

    /**
     * Both bounds are inclusive. Because the observable fires on every assignment, the equality
     * check keeps the current-item event from repeating for the same window.
     */
    fun positionIsInsideHighlight(position: Long) : Boolean {
        val current = highlightsAdvancedItems?.firstOrNull {
            position >= it.startTimeAbsolute && position <= it.endTimeAbsolute
        }
        current?.apply {
            if (this != currentHighlightItem) {
                currentHighlightItem = this
            }
            return true
        }
        return false
    }

    fun resetSeekTime(){
        seekTime = 0
    }
}
