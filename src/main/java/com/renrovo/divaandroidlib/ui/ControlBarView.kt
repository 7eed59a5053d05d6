/*
 * Shows the current and total playback time in a control bar and passes the same start, current
 * and duration values to uiService. initialize fills the text once, then subscribes to player time
 * and duration updates, video data changes, chapter changes and seek-bar events, and nearly every
 * handler ends in refresh. refresh picks between whole-video times and times relative to the
 * current chapter. The seeking flag, set on seekStart and cleared on seekEnd, makes player ticks
 * ignored so the seek bar's positions drive the text.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.models.ChapterModel
import com.renrovo.divaandroidlib.utils.TimeAbsolute

import java.util.Calendar
import java.util.Date
import java.util.Locale

class ControlBarView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ControlBarBaseView(context, attrs, defStyleAttr) {

    /**
     * True between seekStart and seekEnd; while true, videoTimeUpdated ticks are dropped.
     */
    var seeking: Boolean = false
    internal var totalTimeText: FontTextView? = null
    internal var currentTimeText: FontTextView? = null

    /**
     * Hour 0 gives "mm:ss" (5 min 7 s gives "05:07"), a one-digit hour gives "h:mm:ss" (1:02:03)
     * and a larger hour gives "hh:mm:ss". Calendar.HOUR is the 12-hour field, so only 0 to 11 can
     * appear.
     */
    private fun getTime(c: Calendar): String {
        val hour: Int = c.get(Calendar.HOUR)  //0..11
        val minute: Int = c.get(Calendar.MINUTE)
        val second: Int = c.get(Calendar.SECOND)

        return if(hour == 0) {
            String.format(Locale.ITALY, "%1\$02d:%2\$02d", minute, second)
        } else {
            String.format(Locale.ITALY, if(hour > 9) "%1\$02d:%2\$02d:%3\$02d" else "%1\$d:%2\$02d:%3\$02d", hour, minute, second)
        }
    }

    /**
     * Removes the listeners that initialize registered with this view as owner, then runs the base
     * cleanup.
     */
    override fun dispose() {
        mediaPlayerService?.videoTimeUpdated()?.unsubscribe(this)
        mediaPlayerService?.videoDurationUpdated()?.unsubscribe(this)

        controlBarSeekView?.seekStart?.unsubscribe(this)
        controlBarSeekView?.seekEnd?.unsubscribe(this)
        controlBarSeekView?.seeking?.unsubscribe(this)

        super.dispose()
    }

    /**
     * If an id is missing from the layout, its field stays null; the ?. calls and the early
     * returns in the update methods allow for that.
     */
    override fun inflateLayout(context: Context) {
        View.inflate(this.context, R.layout.control_bar_view, this)

        fullScreenToggler = findViewById(R.id.full_screen_toggle)
        vrIcon = findViewById(R.id.vr_icon)
        controlBarSeekView = findViewById(R.id.seekBarContainer)
        currentTimeText = findViewById(R.id.currentTime)
        totalTimeText = findViewById(R.id.totalTime)
    }

    override fun initialize(divaEngine: DivaEngine){
        super.initialize(divaEngine)

        mediaPlayerService?.let {
            // Fills the text at once so it does not wait for the first event.
            refresh(it.currentTime)

            // Dropping ticks while seeking keeps player time from overwriting the positions that
            // the seeking subscription below shows.
            it.videoTimeUpdated().subscribe(this) { t -> if (seeking) return@subscribe; refresh(t) }
            it.videoDurationUpdated().subscribe(this) { _ -> refresh(it.currentTime) }
            disposables += engine?.videoDataService?.videoDataChange?.subscribe { _ -> refresh(it.currentTime) }

            controlBarSeekView?.seekStart?.subscribe(this) { seeking = true }
            controlBarSeekView?.seekEnd?.subscribe(this)
            {
                seeking = false

                // Seeks are tracked only when the drag ends, not on each position change.
                analyticsService?.trackControlbarSeekClick()
            }

            controlBarSeekView?.seeking?.subscribe(this) { t -> refresh(t) }

            disposables += chaptersService?.currentChapterChange?.subscribe(this) { _ -> refresh(it.currentTime) }
        }
    }

    /**
     * Shows nothing unless both chaptersService and mediaPlayerService are set.
     */
    fun refresh(currentTime: Long){
        chaptersService?.let {
            mediaPlayerService?.let { player ->
                val hasChapters: Boolean = chaptersService?.hasChapters ?: false
                val chapterIsLive: Boolean = chaptersService?.currentChapter?.isLive ?: false
                val actualChapter: ChapterModel? = chaptersService?.currentChapter

                // Without chapters, with a live chapter or with no current chapter, the
                // whole-video times are shown unchanged.
                if (!hasChapters || chapterIsLive || actualChapter == null) {
                    updateCurrentTime(currentTime)
                    updateTotalTime(player.duration)

                    val timeCodeIn: String? = videoDataService?.videoData?.timeCodeInWithOffset
                    // Used when TimeAbsolute.parse returns null, so that a Date always exists.
                    val timecodeDate: Date = TimeAbsolute.parse(timeCodeIn) ?: Date(1700101000000000L)

                    // The start is the parsed timecode in milliseconds plus the trim-in offset, or
                    // plus 0 when there is no video data.
                    uiService?.videoStartTime = timecodeDate.time + (videoDataService?.videoData?.triminWithOffset ?: 0L)
                    uiService?.videoCurrentTime = currentTime
                    uiService?.videoDurationTime = player.duration
                    return
                }
                actualChapter.let {

                    val newTime: Long = it.timeCodeIn.time + it.relativeTimeCodeIn
                    // position relative to the start of the current chapter
                    val time: Long = player.timeToAbsolute(currentTime).time - it.timeCodeIn.time
                    val duration: Long = it.duration

                    updateCurrentTime(time)
                    updateTotalTime(duration)

                    uiService?.videoStartTime = newTime
                    uiService?.videoCurrentTime = time
                    uiService?.videoDurationTime = duration
                }
            }
        }
    }

    internal fun updateCurrentTime(currentTime: Long) {
        val ctt: FontTextView = currentTimeText ?: return

        // A negative time leaves the text that is already shown.
        if (currentTime < 0)
            ctt.text = ctt.text.toString()
        else {
            val calendar: Calendar = Commons.Dates.getCalendar(currentTime)

            ctt.text = getTime(calendar)
        }
    }

    internal fun updateTotalTime(totalTime: Long) {
        val ctt: FontTextView = totalTimeText ?: return

        // Same rule as updateCurrentTime: a negative total keeps the previous text.
        if (totalTime < 0)
            ctt.text = ctt.text.toString()
        else {
            val calendar: Calendar = Commons.Dates.getCalendar(totalTime)
            ctt.text = getTime(calendar)
        }
    }
}
