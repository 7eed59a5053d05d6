/*
 * Hosts the player's seek bar area. It inflates a layout holding an on-demand control bar, a live
 * control bar, a timeline-open icon and two enhanced timeline views, then wires them to engine
 * services. initialize reads the views found at inflation and this view's layout params, stores
 * the services, subscribes to their events and finally calls draw. Event handlers redraw the
 * timelines, switch bars, toggle the timeline button and bottom margin, or animate this view in
 * and out. dispose unsubscribes and drops references.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.models.settings.TimelineMode
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.Views

class SeekBarsView : UIView {

    lateinit var controlBarView: ControlBarView
    lateinit private var controlBarLiveView: ControlBarLiveView
    var controlTimelineOpen: View? = null

    /**
     * Set to non-null in initialize; reviewVisibility shows the view only when this is exactly
     * false, so null would keep it hidden.
     */
    private var isHighlightMode: Boolean? = false

    private var mediaPlayerService: MediaPlayerService? = null
    private var settingsService: SettingsService? = null
    private var uiService: UIService? = null
    private var activityService: ActivityService? = null
    private var pushService: PushService? = null
    private var videoDataService: VideoDataService? = null

    /**
     * Fixed in the constructor; when true, openAlternateTimelineVisibility never makes the
     * timeline-open icon visible.
     */
    private var isMulticam = false

    private var timelineOpponentA: EnhancedTimelineView? = null
    private var timelineOpponentB: EnhancedTimelineView? = null

    /**
     * Listener da implementare per ricevere notizie relative alle richieste della timeline
     */
    interface OnTimelineRequestListener {
        fun onTimelineRequest()
    }
    var onTimelineRequestListener: OnTimelineRequestListener? = null

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Only the exact string multicam enables multicam behaviour; any other value leaves it
        // off.
        isMulticam = readAttribute(R.styleable.SeekBarsView, R.styleable.SeekBarsView_mode) == "multicam"
    }

    /**
     * Any type other than ON_DEMAND, null included, counts as live. Before settings data exists
     * both bars stay hidden, and the settingsLoaded subscription calls this again later.
     */
    private fun applyVideoType(type: StreamingType?) {
        val isLive = type != StreamingType.ON_DEMAND
        if (settingsService?.settingData == null) {
            controlBarView.visibility = View.GONE
            controlBarLiveView.visibility = View.GONE
        }
        else {
            if (isLive) {
                controlBarView.visibility = View.GONE
                controlBarLiveView.visibility = View.VISIBLE
            }
            else {
                controlBarView.visibility = View.VISIBLE
                controlBarLiveView.visibility = View.GONE
            }
        }
    }

    /**
     * Visibility is decided first, then the timelines are drawn, the click listener attached, and
     * the bar chosen from the player's current streaming type.
     */
    private fun draw() {
        reviewVisibility()
        enhancedTimelineDraw()
        controlTimelineOpen?.setOnClickListener { onTimelineRequestListener?.onTimelineRequest() }
        applyVideoType(mediaPlayerService?.streamingType)
    }

    private fun enhancedTimelineDraw() {
        // Only an explicit false skips drawing; if video data, capabilities or the flag is null,
        // the comparison is not false and both timelines still draw.
        if (videoDataService?.videoData?.capabilities?.timeline == false)
            return
        timelineOpponentA?.draw()
        timelineOpponentB?.draw()
    }

    /**
     * Shows with duration 200 only when controls are marked visible and highlight mode is off,
     * otherwise hides with duration 600; the callbacks set the final visibility.
     */
    private fun reviewVisibility() {
        if (uiService?.controlsVisibilityStatus == true
            && isHighlightMode == false
        )
            Views.Animation.show(this, 200) { visibility = View.VISIBLE }
        else
            Views.Animation.hide(this, 600) { visibility = View.GONE }
    }

    /**
     * Removes the click listener before dropping the icon reference, then lets the superclass
     * finish the teardown.
     */
    override fun dispose() {
        uiService?.tabletOverlayAnimationEnd?.unsubscribe(this)
        uiService?.tabletOverlayActiveChange?.unsubscribe(this)
        mediaPlayerService?.videoModeChanged()?.unsubscribe(this)
        settingsService?.settingsLoaded()?.unsubscribe(this)
        pushService?.timelineItemsChange?.unsubscribe(this)
        videoDataService?.videoDataChange?.unsubscribe(this)
        pushService?.scoreChange?.unsubscribe(this)

        controlTimelineOpen?.setOnClickListener(null)
        controlTimelineOpen = null

        mediaPlayerService = null
        settingsService = null
        videoDataService = null
        pushService = null
        onTimelineRequestListener = null

        super.dispose()
    }

    /**
     * The two control bars are lateinit and read by applyVideoType and moveSeekTo, so they must be
     * assigned here before either runs.
     */
    override fun inflateLayout(context: Context) {
        inflate(getContext(), R.layout.seek_bars_view, this)
        controlBarView = findViewById(R.id.control_bar)
        controlBarLiveView = findViewById(R.id.control_bar_live)
        controlTimelineOpen = findViewById(R.id.timeline_open_icon)
        timelineOpponentA = findViewById(R.id.enhanced_timeline_view_opponentA)
        timelineOpponentB = findViewById(R.id.enhanced_timeline_view_opponentB)
    }

    override fun initialize(divaEngine:DivaEngine) {
        val diva = divaEngine
        mediaPlayerService = diva.mediaPlayerService
        settingsService = diva.settingsService
        videoDataService = diva.videoDataService
        uiService = diva.uiService
        activityService = diva.activityService
        pushService = diva.pushService
        this.isHighlightMode = diva.configuration.highlightsMode != HighlightsMode.NONE
        ViewCompat.setElevation(this, 5f)

        // Set layouts margin on config
        openAlternateTimelineVisibility()

        // Timeline items, video data, cast connection and score changes all lead to the same
        // enhanced-timeline redraw.
        pushService?.timelineItemsChange?.subscribe(this) { enhancedTimelineDraw() }

        videoDataService?.videoDataChange?.subscribe(this) { enhancedTimelineDraw() }

        disposables += engine?.chromecastService?.connectionStateChange?.subscribe { enhancedTimelineDraw() }

        // Without a media player service none of the later subscriptions are made and draw is not
        // called.
        val mediaPlayerService = this.mediaPlayerService ?: return

        mediaPlayerService.videoModeChanged().subscribeCompletion(this) { applyVideoType(it) }
        // The lambda captures the non-null local, so the streaming type is read fresh from the
        // player when settings finish loading.
        settingsService?.settingsLoaded()?.subscribeCompletion(this) { applyVideoType(mediaPlayerService.streamingType) }
        disposables += uiService?.timelineEnabledChangeEvent?.subscribe(this) { openAlternateTimelineVisibility() }
        disposables += uiService?.controlsVisibilityStatusChangeEvent?.subscribe { reviewVisibility() }
        // Open enhanced timeline details give a black background, closed ones a transparent one.
        disposables += uiService?.enhancedTimelineDetailsVisibilityChangeEvent?.subscribe {
            reviewVisibility()

            if (it)
                setBackgroundColor(Color.BLACK)
            else
                setBackgroundColor(Color.TRANSPARENT)
        }

        pushService?.scoreChange?.subscribe(this) { enhancedTimelineDraw() }
        // An active overlay hides the view at once; visibility is re-evaluated only when the
        // overlay animation ends.
        uiService?.tabletOverlayActiveChange?.subscribe(this){ Views.hide(this) }
        uiService?.tabletOverlayAnimationEnd?.subscribe(this){ reviewVisibility() }

        draw()
    }

    /**
     * Sends the same time to both bars' seek views whichever is visible; either seek view may be
     * null.
     */
    fun moveSeekTo(time: Long) {
        controlBarView.controlBarSeekView?.moveSeekTo(time)
        controlBarLiveView.controlBarSeekView?.moveSeekTo(time)
    }

    /**
     * Metodo che abilita la visualizzazione del pulsante per l'apertura della timeline alternativa
     * (ControlTimeline)
     * e ridimensiona la SeekBarView per far spazio al sopracitato pulsante
     */
    fun openAlternateTimelineVisibility() {
        // Set layouts margin on config
        val timelineEnabled: Boolean = uiService?.timelineEnabled ?: false
        // Missing settings default the mode to ENHANCED, which hides the button and clears the
        // margin.
        val timelineMode: TimelineMode? = settingsService?.settingData?.behaviour?.timelineMode ?: TimelineMode.ENHANCED
        // Requires the view to already have margin-type layout params, so the parent must supply
        // them before initialize runs.
        val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
        // Example: timeline enabled with a mode other than ENHANCED gives a 13 dp bottom margin
        // converted to pixels and, unless multicam, shows the icon; any other combination sets the
        // bottom margin to 0 and hides the icon.
        if (timelineEnabled && timelineMode != TimelineMode.ENHANCED) {
            layoutParams.setMargins(
                layoutParams.leftMargin,
                layoutParams.topMargin,
                layoutParams.rightMargin,
                Commons.Math.dpToPx(context, 13)
            )
            if (!isMulticam) controlTimelineOpen?.visibility = VISIBLE
        }else{
            layoutParams.setMargins(
                layoutParams.leftMargin,
                layoutParams.topMargin,
                layoutParams.rightMargin,
                0
            )
            controlTimelineOpen?.visibility = GONE
        }
        // Margin changes on the existing params take effect only after a new layout pass.
        requestLayout()
    }
}
