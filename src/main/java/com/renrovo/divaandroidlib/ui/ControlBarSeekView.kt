/*
 * Drives a horizontal seek bar whose draggable handle is placed by mapping media time to pixels,
 * and maps the handle's pixel position back to time when the user drags or a TV remote steps
 * through playback. After initialize wires the media, chapter, settings and vocabulary services,
 * playback and chapter updates call refresh, which moves the handle unless a drag is in progress.
 * A drag runs down, then move, then up: down enters seek mode and fires seekStart, each move fires
 * seeking, and up seeks the player and fires seekEnd. Times are relative to the current chapter
 * when chapters exist. inflateLayout must run before initialize, because initialize uses the
 * lateinit views it binds.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService

class ControlBarSeekView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : UIView(context, attrs, defStyleAttr) {

    /**
     * True only from a touch down until release; while set, playback-driven updates leave the
     * handle where the finger put it.
     */
    internal var isSeekMode: Boolean = false
        private set

    /**
     * These events are replaced with new instances in initialize, so subscriptions made before
     * initialize are lost.
     */
    internal var seekStart: Event<Long> = Event()
    var seekEnd: Event<Long> = Event()
    internal var seeking: Event<Long> = Event()

    /**
     * Pixel offset between the handle and the finger at touch down, so the handle does not jump
     * under the finger: handle x 100 and rawX 340 give -240, and a move to rawX 400 puts the
     * handle at 160.
     */
    private var firstXHanldePosition: Int = 0

    /**
     * MARGIN_BAR is in dp and converted to pixels when used; THRESHOLD is compared directly
     * against pixels.
     */
    private val MARGIN_BAR: Int = 20
    private val THRESHOLD: Int = 3

    private var mediaPlayerService: MediaPlayerService? = null
    private var settingsService: SettingsService? = null
    private var vocabularyService: VocabularyService? = null
    private var resolverService: StringResolverService? = null
    private var chaptersService: ChaptersService? = null

    private lateinit var handleBar: View
    private lateinit var handleContainer: ViewGroup
    private lateinit var containerBar: View
    private lateinit var progressBar: View

    private lateinit var handleZoomInAnimation: Animation
    private lateinit var handleZoomOutAnimation: Animation

    private fun onVideoDurationUpdated(currentTime: Long, duration: Long) {
        if (isSeekMode) return
        updateHandlePoint(getPositionPointFromTime(currentTime, duration), false)
    }

    private fun onVideoTimeUpdated(currentTime: Long, duration: Long) {
        if (isSeekMode) return
        updateHandlePoint(getPositionPointFromTime(currentTime, duration), false)
    }

    /**
     * Scales the bar width by the elapsed fraction: width 1000, time 30000 and duration 120000
     * give 250. A non-positive duration keeps the handle's current x, and a missing player gives
     * 0.
     */
    private fun getPositionPointFromTime(currentTime: Long, duration: Long): Float =
        if (mediaPlayerService != null) {
            if (mediaPlayerService!!.duration <= 0 || duration <= 0)
                handleContainer.x
            else
                (containerBar.width) * (currentTime.toFloat() / duration.toFloat())
        } else {
            0f
        }

    /**
     * Clamps the point between 0 and MARGIN_BAR dp short of the container's right edge. The
     * progress fill then follows the handle, and seeking gets the time derived back from the
     * clamped position only when notify is set.
     */
    private fun updateHandlePoint(pointX: Float, notify: Boolean) {
        var newPosition = pointX
        val rightMargin = containerBar.width + containerBar.x - Commons.Math.dpToPx(context, MARGIN_BAR)

        if (newPosition > rightMargin)
            newPosition = rightMargin

        if (newPosition < 0)
            newPosition = 0f

        handleContainer.x = newPosition
        updateProgressBar()

        if (notify)
            seeking.trigger(getTimeFromPositionPoint())
    }

    private fun applyColor() {
        // Without a custom color the color is 0, which is applied to both the handle drawable and
        // the fill.
        if (settingsService?.settingData == null) return
        val resolver = resolverService ?: return

        val commonColor = settingsService?.settingData?.customColor
        val color =
                if (commonColor != null)
                    commonColor.getColor("controlbarProgressBarBg", resolver)
                else
                    0

        Commons.Colors.setDrawableColor(handleBar.background, color)
        progressBar.setBackgroundColor(color)
    }

    override fun initialize(divaEngine: DivaEngine) {

        seekStart = Event()
        seekEnd = Event()
        seeking = Event()

        mediaPlayerService = divaEngine.mediaPlayerService
        settingsService = divaEngine.settingsService
        vocabularyService = divaEngine.vocabularyService
        resolverService = divaEngine.stringResolverService
        chaptersService = divaEngine.chaptersService

        // Without a media player the method stops here, so no colors, subscriptions or touch
        // listener are set up.
        val mp = mediaPlayerService ?: return
        applyColor()
        vocabularyService?.dataLoaded()?.subscribeCompletion(this) {applyColor()}
        // Posted so the handle is placed after layout, when containerBar has a real width to scale
        // against.
        this.post { updateHandlePoint(getPositionPointFromTime(mp.currentTime, mp.duration), false) }

        mp.videoDurationUpdated().subscribeCompletion(this) {
            refresh()
        }

        mp.videoTimeUpdated().subscribeCompletion(this) {
            refresh()
        }

        disposables += chaptersService?.currentChapterChange?.subscribe(this) {
            refresh()
        }

        handleContainer.setOnTouchListener({ v, event ->
            onHandleTouched(v, event)
        })

        // report the bar width to the UI service
        containerBar.addOnLayoutChangeListener { view: View, i: Int, i1: Int, i2: Int, i3: Int, i4: Int, i5: Int, i6: Int, i7: Int ->
            if (view.width > 0)
                engine?.uiService?.progressBarWidth = view.width
        }
    }

    /**
     * Commits the handle's current position, set by tvGoBack or tvGoForth, as a real seek, just as
     * a touch release does.
     */
    fun tvSeekEnd() {
        mediaPlayerService?.seekTo(getTimeFromPositionPoint())
        seekEnd.trigger(getTimeFromPositionPoint())
    }

    /**
     * The step is a percentage of the whole player duration: duration 200000 and percent 5 move
     * back 10000.
     */
    fun tvGoBack(percent: Float) {
        val duration = ((mediaPlayerService?.duration ?: 0) / 100) * percent
        moveSeekTo(((mediaPlayerService?.currentTime ?: 0) - duration).toLong())
    }

    fun tvGoForth(percent: Float) {
        val duration = ((mediaPlayerService?.duration ?: 0) / 100) * percent
        moveSeekTo((mediaPlayerService?.currentTime ?: 0) + duration.toLong())
    }

    /**
     * newTimePosition is player time; subtracting the chapter start, measured against absolute
     * time 0, makes it chapter-relative before scaling to the resolved duration. With notify set,
     * seeking fires.
     */
    internal fun moveSeekTo(newTimePosition: Long) {
        var offset = 0L

        val chapter = chaptersService?.currentChapter
        if (chapter != null)
            offset = (chapter.timeCodeIn.time - (mediaPlayerService?.timeToAbsolute(0)?.time ?: 0))

        updateHandlePoint(getPositionPointFromTime((newTimePosition - offset), durationResolved()), true)
    }

    /**
     * A non-live chapter measures from its start over its own duration, a live chapter over the
     * span from its start to the player's end in absolute time, and without chapters raw player
     * times are used. A chapter list with no current chapter leaves the handle unchanged.
     */
    fun refresh() {
        val chapters = chaptersService ?: return
        val mp = mediaPlayerService ?: return
        val currentTime = mp.currentTime

        if (chapters.hasChapters) {
            val chapter = chapters.currentChapter ?: return
            if (!chapter.isLive) {
                val position = mp.timeToAbsolute(currentTime).time - chapter.timeCodeIn.time
                onVideoDurationUpdated(position, chapter.duration)
                onVideoTimeUpdated(position, chapter.duration)
            } else {
                val position = mp.timeToAbsolute(currentTime).time - chapter.timeCodeIn.time
                val duration = mp.timeToAbsolute(mp.duration).time - chapter.timeCodeIn.time
                onVideoDurationUpdated(position, duration)
                onVideoTimeUpdated(position, duration)
            }
        } else {
            onVideoTimeUpdated(currentTime, mp.duration)
        }
    }

    /**
     * Returning true for down, move, up and cancel keeps the gesture's later events coming to this
     * listener.
     */
    private fun onHandleTouched(view: View, event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {

            MotionEvent.ACTION_DOWN -> {
                handleTouched(event)
            }

            MotionEvent.ACTION_MOVE -> {
                handleMoved(event)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handleRelease()
            }

            else -> return false
        }
        return true
    }

    private fun handleTouched(event: MotionEvent) {
        if (isSeekMode)
            return

        // A second down while already seeking is ignored, so seekStart fires once per drag.
        isSeekMode = true
        firstXHanldePosition = handleContainer.x.toInt() - event.rawX.toInt()

        handleBar.startAnimation(handleZoomInAnimation)
        seekStart.trigger(getTimeFromPositionPoint())
    }

    private fun handleMoved(event: MotionEvent) {
        if (!isSeekMode)
            return

        updateHandlePoint((firstXHanldePosition + event.rawX.toInt()).toFloat(), true)

        updateProgressBar()
    }

    private fun handleRelease() {
        if (!isSeekMode)
            return

        isSeekMode = false
        handleBar.startAnimation(handleZoomOutAnimation)
        // The player seeks before seekEnd fires, so seekEnd listeners see the committed time.
        mediaPlayerService?.seekTo(getTimeFromPositionPoint())
        seekEnd.trigger(getTimeFromPositionPoint())
    }

    /**
     * The fill width equals the handle's x, so the bar appears filled up to the handle.
     */
    private fun updateProgressBar() {
        val params = progressBar.layoutParams
        params.width =  handleContainer.x.toInt()
        progressBar.layoutParams = progressBar.layoutParams
    }

    /**
     * Inverse of getPositionPointFromTime plus the chapter offset: width 1000, handle x 250,
     * resolved duration 120000 and no chapter give 30000. A handle within THRESHOLD pixels of the
     * right edge counts as the full duration, and x 0 returns the offset alone.
     */
    fun getTimeFromPositionPoint(): Long {

        var offset = 0L

        val mp = mediaPlayerService ?: return 0

        val chapter = chaptersService?.currentChapter
        if (chapter != null)
            offset = (chapter.timeCodeIn.time - mp.timeToAbsolute(0).time)

        var handleDistance = handleContainer.x

        // snap to the end when the handle is within THRESHOLD of it
        if (containerBar.width - handleDistance < THRESHOLD)
            handleDistance = containerBar.width.toFloat()
        if(handleDistance == 0f)
            return offset

        handleDistance /= containerBar.width
        val videoDuration = durationResolved()

        return offset + (videoDuration * handleDistance).toLong()
    }

    /**
     * Uses the same duration rule as refresh, so mapping time to pixels and back agree. It returns
     * 0 when a service is missing or chapters exist without a current one.
     */
    private fun durationResolved() : Long {
        val currentTime = mediaPlayerService ?: return 0
        val currentChapter = chaptersService ?: return 0

        val duration: Long

        if (currentChapter.hasChapters) {
            val chapter = currentChapter.currentChapter ?: return 0
            duration = if (!chapter.isLive) {
                chapter.duration
            }
            else {
                currentTime.timeToAbsolute(currentTime.duration).time - chapter.timeCodeIn.time
            }
        } else {
            duration = currentTime.duration
        }
        return duration
    }

    /**
     * Loads the handle zoom animations and binds the child views that every other method uses.
     */
    override fun inflateLayout(context: Context) {

        handleZoomInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.circle_handle_progress_bar_zoom_in)
        handleZoomOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.circle_handle_progress_bar_zoom_out)

        View.inflate(this.context, R.layout.control_bar_seek_view, this)

        handleBar = findViewById(R.id.barHandle)
        containerBar = findViewById(R.id.barContainer)
        progressBar = findViewById(R.id.barProgress)
        handleContainer = findViewById(R.id.handleContainer)
    }

    /**
     * The player and vocabulary subscriptions are removed by subscriber and the events disposed
     * here; the chapter subscription was added to disposables. super.dispose runs last.
     */
    override fun dispose() {
        vocabularyService?.dataLoaded()?.unsubscribe(this)
        vocabularyService = null

        mediaPlayerService?.videoDurationUpdated()?.unsubscribe(this)
        mediaPlayerService?.videoTimeUpdated()?.unsubscribe(this)
        mediaPlayerService = null

        resolverService = null
        handleContainer.setOnTouchListener(null)
        chaptersService = null
        seekStart.dispose()
        seekEnd.dispose()
        seeking.dispose()
        settingsService = null

        super.dispose()
    }
}
