/*
 * Hosts the video player view and the overlay layers stacked on it (controls, timeline,
 * multistream list, chapters, recommendations, VR layer) and decides which of them may be on
 * screen. inflateLayout binds the child views first. initialize then caches the engine's services,
 * subscribes to their events and wires the gestures: a pinch toggles zoom mode, horizontal flings
 * open or close the multistream list, and vertical flings open or close the timeline. Every touch
 * passes through dispatchTouchEvent to the detectors before normal dispatch, with a short
 * inhibition window after multi-touch. update re-derives timeline and multistream availability and
 * the system UI flags, and dispose undoes the subscriptions and listeners.
 */
package com.renrovo.divaandroidlib.ui

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager

import androidx.core.view.GestureDetectorCompat

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel
import com.renrovo.divaandroidlib.models.settings.TimelineMode
import com.renrovo.divaandroidlib.services.AnalyticOverlayService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.MultistreamService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.services.providers.MultistreamProvider
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.GestureDetectorListener

import kotlin.math.abs
import kotlin.properties.Delegates

/**
 * Fields stay null until inflateLayout and initialize run, and dispose sets most of them back to
 * null, so most accesses use safe calls.
 */
class PlayerWrapperFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : UIView(context, attrs) {
    var playerView: CustomExoplayerView? = null
        private set
    var controlsLayer: ControlsView? = null
    var timelineLayer: TimelineConstraintLayout? = null
        private set
    var multistreamLayer: ControlMultistreamView? = null
    var chaptersLayer: ControlChaptersView? = null
        private set
    var recommendationLayer: RecommendationLayerView? = null

    private var xRayWebView: CustomWebView? = null
    /**
     * Mirrors the current video's 360 flag; the videoDataChange completion subscription keeps it
     * in sync and the vertical fling path reads it.
     */
    var is360 : Boolean = false

    private var settingsService : SettingsService? = null
    private var videoDataService : VideoDataService? = null
    private var pushService : PushService? = null
    private var uiService : UIService? = null
    private var multistreamService : MultistreamService? = null
    private var multicamService: MulticamService? = null
    /**
     * Both null and true block multistream, because isMultistreamEnabled requires this to equal
     * false; initialize sets it from the configuration's highlights mode.
     */
    private var isHighlightMode : Boolean? = false
    private var vrLayer: View? = null
    private var errorService: ErrorService? = null
    private var backgroundLayer: View? = null
    private var menuService : MenuService? = null
    private var mediaPlayerService: MediaPlayerService? = null
    private var chaptersService : ChaptersService? = null
    private var chromecastService : ChromecastService? = null
    private var analyticService : AnalyticService? = null
    private var analyticOverlayService : AnalyticOverlayService? = null

    companion object {
        /**
         * Minimum fling speed, in the pixels per second reported by GestureDetector, for a fling
         * to move a panel: vx -650 passes, -550 does not. As a mutable companion field it is
         * shared by every instance.
         */
        var FLING_VELOCITY_THRESHOLD = 600
    }

    private var mDetector: GestureDetectorCompat? = null
    private var scaleDetector: ScaleGestureDetector? = null

    val touchInhibitionHandler = DivaHandlers()
    /**
     * While this is true, single-pointer events skip the fling detector. Each assignment of true
     * cancels the pending reset on the main handler and schedules a new one 500 ms later, so the
     * window restarts from the latest multi-touch event. Assigning false schedules nothing.
     */
    var touchInhibition : Boolean by Delegates.observable(false) { property, oldValue, newValue ->
        if (newValue == true) {
            touchInhibitionHandler.main.removeCallbacksAndMessages(null)
            touchInhibitionHandler.main.postDelayed({ touchInhibition = false }, 500)
        }
    }

    private val orientation: Int
        get() = resources.configuration.orientation

    /**
     * Null when no UI service is attached, which the enablement checks treat as not
     * EMBEDDED_WINDOWED.
     */
    private val playerSize: PlayerSizes?
        get() = uiService?.playerSize

    /**
     * Looks only at the topmost child: an ad counts as on screen only if it is the last child and
     * VISIBLE. With no children, getChildAt(-1) returns null and the result is false.
     */
    internal fun isAdOnScreen(): Boolean {
        val view = getChildAt(childCount - 1)
        return view is AdvView && view.visibility == View.VISIBLE
    }

    internal fun isXRayVisible(): Boolean {
        return xRayWebView?.visibility == View.VISIBLE
    }

    internal fun multistreamOnScreen() : Boolean {
        return multistreamLayer?.onScreen() == true
    }

    private fun chaptersOnScreen() : Boolean {
        return chaptersLayer?.onScreen() == true
    }

    internal fun timelineOnScreen() : Boolean {
        return timelineLayer?.onScreen() == true
    }

    /**
     * Controls may be hidden only while no error is reported, which keeps them up during errors;
     * checked when the timeline or multistream list starts sliding in.
     */
    fun canHideControls() : Boolean {
        return errorService?.error == null
    }

    /**
     * Starts from "no panel on screen", then vetoes on VR mode, enhanced timeline details (null
     * counts as visible), an active ad in daiService, touch inhibition or visible recommendations.
     * Without an engine the answer is false, and an error returns true before any veto applies.
     */
    fun canShowControls() : Boolean {
        engine ?: return false

        // always override any other condition
        if (errorService?.error != null)
            return true

        var show = !timelineOnScreen() && !multistreamOnScreen() && !chaptersOnScreen()
        if (uiService?.vrMode == true)
            show = false

        if (uiService?.enhancedTimelineDetailsVisibility != false)
            show = false
        if (engine?.daiService?.adActive == true)
            show = false
        if (touchInhibition || engine?.recommendationService?.isVisible() == true)
            show = false

        return show
    }

    /**
     * True only while the controls are APPEARING or APPEARED; a null state, as with no controls
     * layer, gives false.
     */
    internal fun controlsClickable(): Boolean {
        val visibilityState = controlsLayer?.getVisibilityState()

        return visibilityState == BaseControlsView.VisibilityState.APPEARING
                || controlsLayer?.getVisibilityState() == BaseControlsView.VisibilityState.APPEARED
    }

    /**
     * Multi-pointer events feed only the scale detector and restart the inhibition window.
     * Single-pointer events reach the fling detector only outside that window. Either way the
     * event then goes through normal dispatch, so children still see it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.pointerCount > 1) {
            scaleDetector?.onTouchEvent(ev)
            touchInhibition = false
            touchInhibition = true
        } else if (!touchInhibition) {
            mDetector?.onTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Never intercepts, so child views keep receiving their touches.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    /**
     * Consuming every event that reaches this view keeps the rest of a gesture coming here after
     * ACTION_DOWN, even when no child took it.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return true
    }

    /**
     * Drops the subscriptions on the services cached by initialize and clears the child-view
     * listeners before nulling references. The unsubscribe calls go through the service fields, so
     * they must run before those fields are nulled. super.dispose() runs last.
     */
    override fun dispose() {
        // remove all references
        xRayWebView = null
        recommendationLayer = null
        settingsService = null

        // unsubscribe from service events
        videoDataService?.let{
            it.videoDataChange.unsubscribe(this)
        }
        pushService?.let{
            it.timelineEnabledChanged.unsubscribe(this)
            it.scoreChange.unsubscribe(this)
            it.timelineItemsChange.unsubscribe(this)
        }
        uiService?.let{
            it.shouldOpenWizardChange.unsubscribe(this)
            it.willPresentWizardEvent.unsubscribe(this)
            it.onChapterSelectedChange.unsubscribe(this)
            it.tabletOverlayActiveChange.unsubscribe(this)
            it.modalDismissEvent.unsubscribe(this)
            it.contextualOverlayVisibilityChange.unsubscribe(this)
        }
        uiService = null
        analyticOverlayService = null
        multistreamService = null
        multicamService = null
        chaptersService = null
        chromecastService = null
        pushService = null
        menuService = null

        mDetector = null
        scaleDetector = null

        // remove all listeners
        backgroundLayer?.setOnClickListener(null)
        timelineLayer?.setOnTimelineOnScreen(null)
        timelineLayer?.setOnAnimationStartedListener(null)
        timelineLayer = null
        multistreamLayer?.setOnMultistreamOnScreen(null)
        multistreamLayer?.setOnAnimationStartedListener(null)
        multistreamLayer = null
        controlsLayer?.seekBarsView?.onTimelineRequestListener = null
        controlsLayer?.setOnMultistreamRequestListener(null)
        controlsLayer?.chaptersOpenerView?.setOnChaptersRequestListener(null)
        controlsLayer?.showControlsViewLoaded()?.unsubscribe(this)
        controlsLayer?.hideControlsViewLoaded()?.unsubscribe(this)
        controlsLayer = null
        playerView?.onTapListener = null
        playerView = null
        mediaPlayerService = null
        errorService = null
        analyticService = null

        super.dispose()
    }

    /**
     * Selecting a chapter pauses playback, jumps to live for a live chapter or to the chapter's
     * timeCodeIn otherwise, and then resumes. Nothing happens for a null chapter or when there is
     * no media player service.
     */
    private fun setupChaptersServiceListeners(ngn: DivaEngine) {
        uiService?.onChapterSelectedChange?.subscribe(this) { chapter ->
            chapter ?: return@subscribe
            (mediaPlayerService ?: return@subscribe).run {
                analyticService?.trackChapterSelected(chapter)
                pause()
                if (chapter.isLive)
                    goToLive()
                else
                    seekToDate(chapter.timeCodeIn, 0L)
                play()
            }
        }
    }

    /**
     * Must run before initialize, because it binds the child layers that initialize attaches
     * listeners to. The x-ray web view is looked up inside the controls layer, so the layout must
     * contain controls_view or the non-null assertion throws.
     */
    override fun inflateLayout(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.player_wrapper, this)
        playerView = findViewById(R.id.player_view)
        controlsLayer = findViewById(R.id.controls_view)
        timelineLayer = findViewById(R.id.control_timeline)
        multistreamLayer = findViewById(R.id.control_multistream)
        chaptersLayer = findViewById(R.id.control_chapters)
        recommendationLayer = findViewById(R.id.recommendation_layer)
        xRayWebView = controlsLayer!!.findViewById(R.id.x_ray_webview)
        vrLayer = findViewById(R.id.vr_layer)
        backgroundLayer = findViewById(R.id.player_backgroud)
    }

    /**
     * Services are cached before the engine check, so dispose can unsubscribe whatever exists even
     * if setup stops early. Setup stops without wiring anything if this view has no engine, or if
     * the push, video data, settings or UI service is missing.
     */
    override fun initialize(divaEngine: DivaEngine) {
        settingsService = divaEngine.settingsService
        videoDataService = divaEngine.videoDataService
        pushService = divaEngine.pushService
        uiService = divaEngine.uiService
        multistreamService = divaEngine.multistreamService
        multicamService = divaEngine.multicamService
        errorService = divaEngine.errorService
        menuService = divaEngine.menuService
        mediaPlayerService = divaEngine.mediaPlayerService
        chaptersService = divaEngine.chaptersService
        analyticService = divaEngine.analyticService
        chromecastService = divaEngine.chromecastService
        analyticOverlayService = divaEngine.analyticOverlayService

        val ngn = this.engine ?: return

        isHighlightMode = divaEngine.configuration.highlightsMode != HighlightsMode.NONE

        val pushService = this.pushService
        val videoDataService = this.videoDataService
        val settingsService = this.settingsService
        val uiService = this.uiService

        if (pushService == null || videoDataService == null || settingsService == null || uiService == null)
            return

        pushService.also { pushService ->
            pushService.timelineEnabledChanged.subscribe(this) {
                enableTimelineFromSettings(it)
                enableTimeline(isTimelineEnabled())
            }
            // Seeds the timeline with the current items before subscribing, so it does not wait
            // for the first change event.
            timelineLayer?.updateData(pushService.timelineItems)
            pushService.timelineItemsChange.subscribe(this) {
                timelineLayer?.updateData(it)
                enableTimeline(isTimelineEnabled())
            }
            pushService.scoreChange.subscribe(this) {
                enableTimeline(isTimelineEnabled())
            }
        }
        videoDataService.also { videoDataService ->
            videoDataService.videoDataChange.subscribe(this) {
                val (first, second) = it
                if (first?.capabilities != second.capabilities)
                    timelineLayer?.updateData(pushService.timelineItems)
            }
        }
        // Zoom is decided once per pinch, in onScaleEnd, from the span change since onScaleBegin;
        // onScale only keeps the gesture going.
        scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.OnScaleGestureListener {
            private var spanInitial: Float = 0.toFloat()

            override fun onScale(detector: ScaleGestureDetector?): Boolean {
                return true
            }

            override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
                // With a null detector the initial span from the previous pinch is kept.
                spanInitial = detector?.currentSpan ?: return true
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector?) {
                val span = detector?.currentSpan ?: return
                val change = span - spanInitial
                val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE
                val isMulticam = ngn.isMulticam()
                val isFullScreen = ngn.uiService?.playerSize?.isFullscreen() == true 
                val is360 = videoDataService.videoData?.is360 == true
                val isControlsVisible = controlsLayer?.visibility == View.VISIBLE
                val areChaptersOnScreen = chaptersOnScreen()
                val isTabletOverlayActive = uiService.tabletOverlayActive
                // Zoom may change only in fullscreen landscape with a single camera, no ad on top,
                // a non-360 video, no tablet overlay and no chapters panel.
                val canZoom = isFullScreen && isLandscape && !isMulticam && !isAdOnScreen() && !is360 && !isTabletOverlayActive && !areChaptersOnScreen
                // A span change beyond 10 pixels in either direction toggles zoom. Fingers moving
                // from 200 to 260 px apart (+60) enter zoom, and from 260 back to 200 (-60) leave
                // it; a change within ±10 does nothing. Analytics fire only when the state
                // actually changes.
                if (change > 10 && canZoom) {
                    val zoomMode = ngn.uiService?.zoomMode ?: return
                    if (!zoomMode.active)
                        ngn.analyticService?.trackEnterZoomMode()
                    zoomMode.active = true
                }
                if (change < -10 && canZoom) {
                    val zoomMode = ngn.uiService?.zoomMode ?: return
                    if (zoomMode.active)
                        ngn.analyticService?.trackExitZoomMode()
                    zoomMode.active = false
                }
            }
        })
        // Each fling first runs a chain of vetoes (ad on screen, enhanced timeline details,
        // chapters open, active ad in daiService or advService, recommendations) before its
        // direction is considered. The listener returns true only when a horizontal fling moved
        // the multistream list; every other path returns false.
        mDetector = GestureDetectorCompat(context, object : GestureDetectorListener() {
            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {

                if (ngn != null) {
                    if (isAdOnScreen()) {
                        return false
                    }

                    if (uiService.enhancedTimelineDetailsVisibility) {
                        return false
                    }

                    if (uiService.chaptersIsOpen) {
                        return false
                    }
                    
                    if (ngn.daiService.adActive) {
                        return false
                    }
                    
                    if (ngn.advService.isAdPhase) {
                        return false
                    }
                    
                    if (ngn.recommendationService.visibility) {
                        return false
                    }
                    
                    // A fling is horizontal when its horizontal speed exceeds the vertical one. It
                    // acts only when multistream is enabled and the fling starts above the top of
                    // the seek bars. Otherwise the method returns false without trying the
                    // vertical path.
                    if (abs(velocityY) < abs(velocityX)) {
                        // Fling Horizontal (x)
                        if (isMultistreamEnabled()) {
                            if (e1.y > controlsLayer?.seekBarsView?.y ?: 0f) {
                                return false
                            }
                            
                            // Opening needs a leftward fling that starts in the right half of the
                            // controls. With controls 1000 px wide, a fling from x=700 at -900
                            // px/s opens the list and first drops the timeline if it is shown. A
                            // 360 video also needs visible controls. Any rightward fling above the
                            // threshold closes the list, wherever it starts.
                            val pointerInRightPart = e1.x >= (controlsLayer?.width ?: 0) / 2
                            val is360 = videoDataService.videoData?.is360 == true
                            val controlsVisible = controlsLayer?.visibility == View.VISIBLE
                            
                            if (velocityX < -FLING_VELOCITY_THRESHOLD && pointerInRightPart && (!is360 || controlsVisible)) {
                                if (timelineOnScreen())
                                    timelineLayer?.listAnimateDown()
                                multistreamLayer?.listAnimateLeft()
                                return true
                            }
                            
                            if (velocityX > FLING_VELOCITY_THRESHOLD) {
                                multistreamLayer?.listAnimateRight()
                                return true
                            }
                        }

                        return false
                    }
                    
                    // While the multistream list is open, vertical flings that start at or right
                    // of the multistream wrapper's x are ignored.
                    if (isMultistreamEnabled() && uiService.multistreamIsOpen && (e1.x >= multistreamLayer?.multistreamWrapper?.x ?: 0f)) {
                        return false
                    }

                    if (!isTimelineEnabled()) {
                        return false
                    }

                    // Ignored if the fling starts within the horizontal extent of the visible
                    // x-ray view.
                    if (isXRayVisible() && (e1.x <= xRayWebView!!.x + xRayWebView!!.width)) {
                        return false
                    }

                    val onScreen = timelineOnScreen()
                    // Reads the is360 field. For a 360 video with controls neither appearing nor
                    // shown, a vertical fling does nothing unless the timeline is already up.
                    if (is360 && !controlsClickable() && !onScreen) {
                        return false
                    }

                    val timelineMode = settingsService?.settingData?.behaviour?.timelineMode

                    // In ENHANCED timeline mode, vertical flings never move the timeline.
                    if (timelineMode == TimelineMode.ENHANCED) {
                        return false
                    }

                    // upward fling, timeline not visible, vertical speed above horizontal speed
                    if (!onScreen && (velocityY < -FLING_VELOCITY_THRESHOLD && abs(velocityX) < abs(velocityY))) {
                        // Any multistream list on screen is slid away before the timeline comes
                        // up.
                        if (multistreamOnScreen())
                            multistreamLayer?.listAnimateRight()
                        timelineLayer?.listAnimateUp()
                    }
                    // downward fling, timeline visible, vertical speed above horizontal speed
                    if (onScreen && (velocityY > FLING_VELOCITY_THRESHOLD && abs(velocityX) < abs(velocityY))) {
                        timelineLayer?.listAnimateDown()
                    }
                }
                return false
            }
        })

        // On each completed video data change, re-evaluates multistream availability and copies
        // the new 360 flag into is360.
        videoDataService.videoDataChange.subscribeCompletion(this) {
            val (first, second) = it
            enableMultistream(isMultistreamEnabled())
            if (is360 != second.is360)
                is360 = second.is360
        }
        // Explicit requests from the controls open the timeline or the multistream list without
        // any of the fling checks.
        controlsLayer?.seekBarsView?.onTimelineRequestListener = object : SeekBarsView.OnTimelineRequestListener {
            override fun onTimelineRequest() {
                timelineLayer?.listAnimateUp()
            }
        }
        controlsLayer?.setOnMultistreamRequestListener(object : ControlsView.OnMultistreamRequestListener {
            override fun onMultistreamRequest() {
                multistreamLayer?.listAnimateLeft()
            }
        })
        // Opening chapters records the event, then swaps the controls out for the chapters layer.
        controlsLayer?.chaptersOpenerView?.setOnChaptersRequestListener(object : ChaptersOpenerView.OnChaptersRequestListener {
            override fun onChaptersRequest() {
                analyticService?.trackChapterBrowserOpen()
                controlsLayer?.hide()
                chaptersLayer?.showLayer()
            }
        })
        // When the timeline or multistream list begins sliding in, the controls are hidden unless
        // an error is shown.
        timelineLayer?.setOnAnimationStartedListener(object : TimelineConstraintLayout.OnAnimationStartedListener {
            override fun onAnimationStarted(onScreen: Boolean) {
                if (onScreen && canHideControls()) {
                    controlsLayer?.hide()
                }
            }
        })
        multistreamLayer?.setOnAnimationStartedListener(object : ControlMultistreamView.OnAnimationStartedListener {
            override fun onAnimationStarted(onScreen: Boolean) {
                if (onScreen && canHideControls()) {
                    controlsLayer?.hide()
                }
            }
        })

        // A tap on the video shows the controls unless enhanced timeline details are visible. A
        // click on the background has to pass the full canShowControls check instead.
        playerView?.onTapListener = {
            if (!uiService.enhancedTimelineDetailsVisibility)
                controlsLayer?.show()
        }
        backgroundLayer?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (canShowControls()) {
                    controlsLayer?.show()
                }
            }
        })

        uiService.tabletOverlayActiveChange.subscribe(this) {
            update()
        }
        // Leaving landscape exits zoom and slides the timeline down, since zoom and the timeline
        // both require landscape.
        ngn.activityService?.onOrientationChanged?.subscribe(this) {
            if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                ngn.uiService?.zoomMode?.active = false
                timelineLayer?.listAnimateDown()
            }
        }.let { disposables += it }
        // When the controls finish showing, a contextual overlay open is tracked at once if the
        // x-ray view is visible without the timeline. Otherwise a one-shot subscription waits for
        // the overlay to become visible, tracks it under the same condition and unsubscribes
        // itself. The controlbar open is tracked in both cases.
        controlsLayer?.showControlsViewLoaded()?.subscribe(this) {
            if (isXRayVisible() && !timelineOnScreen()) {
                analyticOverlayService?.trackContextualOpen()
            } else {
                // track the contextual overlay once it becomes visible
                uiService.contextualOverlayVisibilityChange.subscribe(this) { visible ->
                    if (!visible)
                        return@subscribe
                    if (isXRayVisible() && !timelineOnScreen())
                        analyticOverlayService?.trackContextualOpen()
                    uiService.contextualOverlayVisibilityChange.unsubscribe(this)
                }
            }

            analyticService?.trackControlbarOpen()
        }
        // Mirrors the show handler: tracks a contextual close when the x-ray view is visible
        // without the timeline, then tracks the controlbar close.
        controlsLayer?.hideControlsViewLoaded()?.subscribe(this) {
            if (isXRayVisible() && !timelineOnScreen())
                analyticOverlayService?.trackContextualClose()
            analyticService?.trackControlbarClose()
        }

        // Opening the wizard first closes settings and shows the controls, because the wizard view
        // lives inside the controls layer.
        uiService.shouldOpenWizardChange.subscribe(this) {
            if (it) {
                uiService.settingsVisible = false
                controlsLayer?.show()
                controlsLayer?.wizardView?.show(true, false)
            }
        }
        uiService.willPresentWizardEvent.subscribe(this) {
            uiService.settingsVisible = false
            controlsLayer?.show()
        }
        uiService.modalDismissEvent.subscribe(this) {
            // After a modal closes, the controls come back when casting is connected, a panel is
            // on screen or VR mode is on.
            if (chromecastService?.connectionState == ChromecastConnectionState.connected || timelineOnScreen() || multistreamOnScreen() || uiService.vrMode)
                controlsLayer?.show()
        }
        setupChaptersServiceListeners(divaEngine)

        // Resume, configuration changes and cast dialog visibility changes all trigger update; the
        // returned handles are added to disposables.
        ngn.activityService?.onResume?.subscribe(this) { _ ->
            update()
        }.let { disposables += it }
        ngn.activityService?.onConfigurationChanged?.subscribe {
            update()
        }.let { disposables += it }
        ngn.uiService?.chromecastDialogVisibleChange?.subscribe {
            update()
        }.let { disposables += it }
        object : Disposable {
            override fun dispose() {
                ngn.activityService?.onResume?.unsubscribe(this)
            }
        }.also { disposables += it }

        // Entering zoom saves the window's cutout mode (API 28+) and its flags into zoomMode, then
        // lets content extend into cutouts and past the window limits. Leaving restores them.
        // setFlags with FLAG_LAYOUT_NO_LIMITS as the mask changes only that bit, so other flags
        // set in the meantime are kept. The window is left untouched when the context is not an
        // Activity.
        uiService.zoomMode.activeChange.subscribe(this) {
            if (it) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    uiService.zoomMode.layoutCutoutMode = (context as? Activity)
                        ?.window
                        ?.attributes
                        ?.layoutInDisplayCutoutMode
                    (context as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
                uiService.zoomMode.windowFlagsOld = (context as? Activity)
                    ?.window
                    ?.attributes
                    ?.flags
                (context as? Activity)?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                )
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    uiService.zoomMode.layoutCutoutMode
                        ?.let {
                            (context as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode =
                                it.toInt()
                        }
                }
                uiService.zoomMode.windowFlagsOld
                    ?.let {
                        (context as? Activity)?.window?.setFlags(
                            it.toInt(),
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        )
                    }
            }
        }.let { disposables += it }

        // The close icon leaves VR mode and records two analytics events; a Disposable clears its
        // listener when disposables are released.
        val vrCloseIcon = findViewById<View>(R.id.vr_close_icon)
        vrCloseIcon.setOnClickListener {
            ngn.analyticService?.track360VrDisable(false)
            ngn.analyticService?.track360VrButtonCloseClick(false)
            ngn.uiService?.vrMode = false
        }

        object : Disposable {
            override fun dispose() {
                vrCloseIcon.setOnClickListener(null)
            }
        }.also { disposables += it }

        // Applies the current VR mode right away, then follows later changes.
        setVRLayout(uiService.vrMode)
        uiService.vrModeChanged.subscribe {
            setVRLayout(uiService.vrMode)
        }.let { disposables += it }
    }

    /**
     * Re-derives timeline availability from the current state through isTimelineEnabled.
     */
    fun enableTimelineFromSettings(value: Boolean) {
        enableTimeline(isTimelineEnabled())
    }

    /**
     * Disabling slides a visible timeline away; the wizard's timeline option follows the flag in
     * both cases.
     */
    private fun enableTimeline(enable: Boolean) {
        if (!enable && timelineOnScreen())
            timelineLayer?.listAnimateDown()

        controlsLayer?.wizardView?.setTimelineEnabled(enable)
    }

    /**
     * The timeline is available only when push data enables it, no tablet overlay is active, the
     * device is in landscape, the player is not EMBEDDED_WINDOWED and the device is not a TV. The
     * result is also written to uiService.timelineEnabled, so every call updates shared state.
     */
    fun isTimelineEnabled() : Boolean {
        var value = pushService?.timelineEnabled == true && uiService?.tabletOverlayActive != true
                && orientation == Configuration.ORIENTATION_LANDSCAPE
                && playerSize != PlayerSizes.EMBEDDED_WINDOWED
                && !Commons.Android.isTv(context)

        uiService?.timelineEnabled = value
        return value
    }

    /**
     * Needs a settings video list item whose behaviour is MULTISTREAM_MULTIVIEW or
     * MULTISTREAM_SWITCH. Without one the answer is false. With one, the wordTag comes from
     * MultistreamProvider and falls back to an empty value.
     */
    fun isMultistreamEnabled() : Boolean {
        val settingsVideoList = settingsService?.settingData?.settingsVideoListModel
        val items = settingsVideoList?.items ?: return false
        val wordTag = items.firstOrNull { x -> x.behaviour == SettingsVideoListModel.Behaviours.MULTISTREAM_MULTIVIEW
                || x.behaviour == SettingsVideoListModel.Behaviours.MULTISTREAM_SWITCH}?.let { y ->
            MultistreamProvider.videoListFrom(settingsVideoList)?.wordTag ?: ""
        } ?: return false

        // A non-empty wordTag is not enough: the video must flag isMultistream as "true" in any
        // letter case ("TRUE" passes, "yes" does not). The same landscape, size, tablet and TV
        // conditions as the timeline apply, and highlight mode must be off.
        if (wordTag.isNotEmpty()) {
            val isMultistream = videoDataService?.videoData?.isMultistream
            return isMultistream?.equals("true", ignoreCase = true) == true
                    && uiService?.tabletOverlayActive != true
                    && orientation == Configuration.ORIENTATION_LANDSCAPE
                    && playerSize != PlayerSizes.EMBEDDED_WINDOWED
                    && !Commons.Android.isTv(context) && isHighlightMode == false
        }

        return false
    }

    /**
     * Disabling slides a visible multistream list away; the opener in the controls follows the
     * flag in both cases.
     */
    private fun enableMultistream(enable: Boolean) {
        if (!enable && multistreamOnScreen())
            multistreamLayer?.listAnimateRight()

        controlsLayer?.setMultistreamOpenerEnable(enable)
    }

    /**
     * Does nothing before inflation. Entering VR shows the VR layer and hides the controls
     * instantly; leaving only hides the VR layer.
     */
    fun setVRLayout(vrMode: Boolean) {
        playerView ?: return

        if (vrMode) {
            vrLayer?.visibility = View.VISIBLE
            controlsLayer?.hideWithoutAnimation()
        } else {
            vrLayer?.visibility = View.GONE
        }
    }

    /**
     * Refreshes panel availability, then sets the system UI. Fullscreen landscape adds
     * layout-fullscreen, hidden navigation and sticky immersive flags to the current ones; any
     * other state clears all flags to 0. Disabled panels are then also closed without animation,
     * after the animated close in enableTimeline and enableMultistream.
     */
    fun update() {
        enableTimeline(isTimelineEnabled())
        enableMultistream(isMultistreamEnabled())

        val isFullScreen = engine?.uiService?.playerSize?.isFullscreen() == true
        if (isFullScreen && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Lay the content out under the status bar, hide the nav bar
            // and keep the bars hidden in sticky immersive mode.
            systemUiVisibility = (systemUiVisibility
                    or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        } else {
            systemUiVisibility = 0
        }

        if (!isTimelineEnabled())
            timelineLayer?.closeWithOutAnimation()
        if (!isMultistreamEnabled())
            multistreamLayer?.closeWithOutAnimation()
    }
}
