/*
 * Draws one play-by-play event as a small icon on a progress bar inside a ConstraintLayout. The
 * icon is placed by the event's time relative to the video or to the current chapter. The view
 * starts hidden. draw() accepts only events whose body is a PlayByPlayBodyPbpCom, subscribes to
 * layout and data events, and shows a placeholder and then the downloaded icon. Each image step
 * calls finalizeImage(), which sizes and reveals the view, sets up click tracking and calls
 * refreshPosition(). That method turns calculateLeft() into a left margin through a ConstraintSet.
 */
package com.renrovo.divaandroidlib.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.BitmapDownloader
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Views

import java.sql.Timestamp

@SuppressLint("ViewConstructor")
class EnhancedTimelineItemView @JvmOverloads constructor(
    pbp: PlayByPlay,
    downloader: BitmapDownloader,
    settings: SettingsService,
    uiServ: UIService,
    mediaPlayer: MediaPlayerService,
    chapters: ChaptersService,
    analytics: AnalyticService,
    videodata: VideoDataService,
    private var isTablet: Boolean,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    var playByPlay: PlayByPlay? = pbp
    private var bitmapDownloader: BitmapDownloader? = downloader
    private var settingsService: SettingsService? = settings
    private var uiService: UIService? = uiServ
    private var mediaPlayerService: MediaPlayerService? = mediaPlayer
    private var chaptersService: ChaptersService? = chapters
    private var analyticService: AnalyticService? = analytics
    private var videodataService: VideoDataService? = videodata

    private var container: ConstraintLayout? = null
    var gameTime: String = ""

    init {
        define()
    }

    // Horizontal offset of the item on the progress bar, proportional to its time within the video or chapter
    private fun calculateLeft(): Int? {
        val timeToThumb = this.playByPlay?.timecode?.time ?: 0
        val videoStartTimeSec = this.uiService?.videoStartTime ?: 0
        val hubWidth = this.uiService?.progressBarWidth ?: 0
        val triminWithOffset = this.videodataService?.videoData?.triminWithOffset ?: 0
        // triminWithOffset is divided by 1000 with integer division before it is subtracted, so
        // 2500 becomes 2; any missing value falls back to 0.
        val trimOffsetSec = triminWithOffset/1000

        // With chapters, the position is measured from the current chapter's timeCodeIn; otherwise
        // it is measured from videoStartTime. The trim offset is removed in both cases. If
        // hasChapters is true but no chapter is current, the start is taken as 0.
        val currentPosition: Long = if(chaptersService?.hasChapters == true) {
            var chapterStartTimeSec: Long = 0
            this.chaptersService?.currentChapter?.timeCodeIn?.let {
                chapterStartTimeSec = it.time
            }
            timeToThumb - (chapterStartTimeSec + trimOffsetSec)
        } else ( timeToThumb - videoStartTimeSec - trimOffsetSec )

        // Example: width 1000, duration 500 and position 120 give 240. A position before the start
        // gives a negative offset. A zero duration gives no offset, so the position is left as it
        // is.
        val totalDuration = getTotalDuration()
        if (totalDuration == 0f) return null
        // hubWidth / totalDuration is a Float ratio, so the result is truncated toward zero only
        // after the multiplication.
        val newLeft = (( hubWidth / totalDuration ) * currentPosition).toInt()

        return newLeft
    }

    private fun define() {
        // A generated id is needed because refreshPosition() references this view by id in its
        // ConstraintSet.
        this.id = View.generateViewId()
        this.isClickable = false
        this.background =  ColorDrawable(Color.TRANSPARENT)
        // The view starts fully transparent and becomes visible only when finalizeImage() calls
        // Views.Animation.show.
        this.alpha = 0f
        this.adjustViewBounds = true
        scaleType = ScaleType.CENTER_INSIDE

        ViewCompat.setElevation(this, 1f)
    }

    private fun getEvent(): PlayByPlayBodyPbpCom? {
        return this.playByPlay?.body as? PlayByPlayBodyPbpCom
    }

    private fun getTotalDuration(): Float {
        if (this.chaptersService?.hasChapters == true) {
            return this.chaptersService?.currentChapter?.duration?.toFloat() ?: 0f
        }
        return this.mediaPlayerService?.duration?.toFloat() ?: 0f
    }

    fun dispose() {
        // Removes the handlers that draw() added to these four events, then clears the click
        // listener and most service references. With playByPlay null, a later draw() finds no
        // event and adds no handlers.
        this.uiService?.tabletOverlayAnimationEnd?.unsubscribe(this)
        this.uiService?.progressBarWidthChangeEvent?.unsubscribe(this)
        this.uiService?.videoDurationTimeChangeEvent?.unsubscribe(this)
        this.videodataService?.videoDataChange?.unsubscribe(this)

        this.setOnClickListener(null)

        this.settingsService = null
        this.uiService = null
        this.playByPlay = null
        this.bitmapDownloader = null
        this.analyticService = null
        this.videodataService = null
        setImageBitmap(null)
    }

    fun draw(container: ConstraintLayout) {
        // Dropping this view's earlier handlers first keeps repeated draw() calls from stacking
        // duplicate handlers on these events.
        this.uiService?.progressBarWidthChangeEvent?.unsubscribe(this)
        this.uiService?.videoDurationTimeChangeEvent?.unsubscribe(this)
        this.videodataService?.videoDataChange?.unsubscribe(this)
        this.mediaPlayerService?.videoDurationUpdated()?.unsubscribe(this)
        this.mediaPlayerService?.videoTimeUpdated()?.unsubscribe(this)

        // Only PlayByPlayBodyPbpCom bodies are drawn. For any other body, the method stops after
        // the unsubscribes and the view stays hidden.
        getEvent()?.let {
            this.container = container

            this.uiService?.progressBarWidthChangeEvent?.subscribe(this) {
                // Width and overlay changes are posted to the main handler, while duration and
                // video-data changes refresh on whatever thread raises them. All of these pass
                // force, so the one-minute throttle never skips them.
                DivaHandlers.main.post { this.refreshPosition(true) }
            }

            this.uiService?.videoDurationTimeChangeEvent?.subscribe(this) {
                this.refreshPosition(true)
            }

            this.videodataService?.videoDataChange?.subscribe(this) {
                this.refreshPosition(true)
            }

            this.uiService?.tabletOverlayAnimationEnd?.subscribe(this) {
                DivaHandlers.main.post { this.refreshPosition(true) }
            }

            (it).let { e ->
                this.gameTime = e.gameTime
                // The icon setting is looked up under the event type plus "_mini".
                val key = e.type + "_mini"

                val imageParams = this.settingsService?.settingData?.settingsCustomPbPModel?.getParam(key)

                // If the setting exists but its value is empty, the method ends here: no
                // placeholder is set and finalizeImage() never runs, so the view stays transparent
                // and unpositioned. If the setting is absent, the placeholder is still shown.
                if (imageParams != null && imageParams.resolvedValue?.length == 0) {
                    Logger.debug("missing icon for $key")
                    return
                }

                // The placeholder is shown and positioned at once. When the download completes,
                // finalizeImage() runs again and keeps the placeholder if the bitmap is null.
                setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.enhanced_timelime_placeholder))
                finalizeImage()

                imageParams?.resolvedValue?.let { value ->
                    bitmapDownloader?.getImage(value) { bitmap ->
                        bitmap?.let {
                            setImageBitmap(it)
                        }
                        finalizeImage()
                    }
                }
            }
        }
    }

    fun finalizeImage() {
        Views.Animation.show(this, 600)
        // Without layout params, the size and shift are skipped. The -15 dp shift is half the 30
        // dp width, so the icon is centred on the computed left offset.
        if (layoutParams != null) {
            layoutParams.height = Commons.Math.dpToPx2(context, 30)
            layoutParams.width = Commons.Math.dpToPx2(context, 30)
            translationX = (-1 * Commons.Math.dpToPx2(context, 15)).toFloat()
        }

        setOnClickListener {
            // The click needs both an id and the UI service. The type falls back to "generic", and
            // a null timecode is sent as the string "null".
            playByPlay?.id?.let { id ->
                uiService?.let { service ->
                    service.enhancedTimelineSelected = id
                    (this.playByPlay?.body as? PlayByPlayBodyPbpCom)?.let { pbpCom ->
                        val id = pbpCom.type ?: "generic"
                        val time = this.playByPlay?.timecode?.time.toString()
                        analyticService?.trackEnhancedTimelineItemClick(id, time)
                    }
                }
            }
        }

        // This call is unforced, so if the download finishes within a minute of the placeholder's
        // call, the second refresh is skipped by the throttle.
        refreshPosition()
    }

    private var lastTimeRefresh: Timestamp? = null
    private val MIN_INTERVAL_REFRESH = 60000

    fun refreshPosition(force: Boolean = false) {
        // Unless forced, skip refreshes that come within MIN_INTERVAL_REFRESH ms of the last one
        if (this.lastTimeRefresh != null && !force) {
            val ts = Timestamp(System.currentTimeMillis()).time
            if (ts - (this.lastTimeRefresh?.time ?: 0) < MIN_INTERVAL_REFRESH) return
        }
        // The timestamp is stored before the container and offset checks, so a refresh that
        // returns early still starts a new minute. Example: with unforced calls at 0, 30,000 and
        // 61,000 ms, the second is skipped and the third runs.
        this.lastTimeRefresh = Timestamp(System.currentTimeMillis())

        val container = this.container ?: return
        val newLeft = this.calculateLeft() ?: return

        val set = ConstraintSet()
        // Cloning copies every child's current constraints, so applyTo rewrites the layout with
        // only this view's left connection changed.
        set.clone(container)
        // 1 = left side of the view and of the container
        set.connect(this.id, 1, container.id, 1, newLeft)
        set.applyTo(container)
    }

    override fun setImageBitmap(bitmap: Bitmap?) {
        super.setImageBitmap(bitmap)
    }
}
